/*
 * Shows a countdown in a text view: a ValueAnimator counts countSeconds down to zero over one
 * second per step and writes each number as the text. start, pause, resume and cancel keep a
 * running flag beside the animator. The animator's end callback uses that flag to tell a natural
 * finish, which goes to the finish listener, from a cancel. release drops the listeners and the
 * animator, and a later start builds a fresh one.
 */
package com.talbevia.live.activity.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

@SuppressLint("")
class CountDownNumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(
    context, attrs, defStyleAttr
) {

    private var animator: ValueAnimator? = null

    private var state = 0

    private var running = false

    private var finishListener: OnCountDownFinishListener? = null

    //是否通知结束
    private var notifyOnFinish = false

    /**
     * Also sets the animator's length: 3 gives the values 3, 2, 1, 0 over 3000 ms.
     */
    private var countSeconds = 3

    init {
        text = ("$countSeconds")
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER
        // initAnimation
        initAnimator()
        // Set after the animator is built; the end callback reads it only when the animator ends.
        notifyOnFinish = true
    }

    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun isRunning(): Boolean {
        return this.running;
    }

    /**
     * 开启动画
     */
    fun start() {
        // Rebuilds the animator and its listeners after release() has dropped them.
        if (animator == null) {
            initAnimator()
        }
        animator?.start()
        running = true
    }

    /**
     * 暂停动画
     */
    fun pause() {
        // While paused, isRunning() is false, so callers that check it treat the count as stopped.
        running = false
        this.animator?.pause()
    }

    fun resume() {
        running = true
        this.animator?.resume()
    }

    /**
     * 取消动画
     */
    fun cancel() {
        running = false
        animator?.cancel()
    }

    fun setNotifyOnFinish(onFinish: Boolean) {
        this.notifyOnFinish = onFinish
    }

    fun isNotifyOnFinish(): Boolean {
        return this.notifyOnFinish
    }

    private fun initAnimator() {
        val valueAnimator = ValueAnimator.ofInt(this.countSeconds, 0)
            .setDuration(this.countSeconds * 1000L)
        valueAnimator.repeatCount = 0
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            // With countSeconds 3 the text reads 3, 2, 1, and then empty when the value reaches 0.
            text = if (value > 0) {
                "$value"
            } else {
                ""
            }

        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // cancel() clears running before the animator reports its end, so a cancelled
                // count is not reported as finished.
                if (isRunning() && isNotifyOnFinish()) {
                    finishListener?.onCountDownFinish()
                }
                // Cleared after the check, so a finish is reported at most once per run.
                setRunning(false)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animator = valueAnimator

    }


    fun setFinishListener(onCountDownFinishListener: OnCountDownFinishListener) {
        this.finishListener = onCountDownFinishListener
    }

    fun release() {
        // The update and end listeners go with the animator; start() re-creates both through
        // initAnimator.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator = null
    }

    interface OnCountDownFinishListener {
        fun onCountDownFinish()
    }
}

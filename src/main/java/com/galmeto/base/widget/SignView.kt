package com.galmeto.base.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.galmeto.base.R

/**
 * The home page's sign-in button: a tap asks to open the sign-in page; refresh() starts a new
 * round whose end (signOver) asks the page to reload its config.
 */
class SignView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface CallBackSign {
        fun openSignWeb()
        fun signOver()
    }

    private var callback: CallBackSign? = null
    private var timer: CountDownTimer? = null

    init {
        gravity = Gravity.CENTER
        setText(R.string.base_sign)
        setOnClickListener { callback?.openSignWeb() }
    }

    fun setOnCallback(callback: CallBackSign) {
        this.callback = callback
    }

    fun refresh() {
        stopTimer()
        timer = object : CountDownTimer(ROUND_MS, ROUND_MS) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                timer = null
                callback?.signOver()
            }
        }.start()
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    private companion object {
        const val ROUND_MS = 60_000L
    }
}

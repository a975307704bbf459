/*
 * Makes a ConstraintLayout draggable by rewriting its own margins during a touch, and reports a
 * touch that never moved far as a tap through callback. onInterceptTouchEvent takes every event
 * from the children, so onTouchEvent sees the whole gesture. DOWN records the start point and sets
 * dragging, MOVE shifts margins and clears dragging past 10px, and UP invokes callback only while
 * dragging is set. The parent must be a ConstraintLayout, since MOVE casts layoutParams to its
 * LayoutParams.
 */
package com.galmeto.live

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.quararen.ut.ViewUtil
import com.galmeto.base.utils.ScreenUtils

class DrawAtWillConslayout : ConstraintLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        mContext = context
    }

    lateinit var mContext: Context
    // 计算控件本身尺寸
    var viewWidth: Int = 0
    var viewHeight: Int = 0

    // 屏幕尺寸
    var screenHeight: Int = 0
    var screenWidth: Int = 0

    // 记录按下时的坐标
    var touchStartX: Float = 0.0f
    var touchStartY: Float = 0.0f

    var callback: (() -> Unit)? = null

    var dragging = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        screenWidth = ScreenUtils.getScreenWidth(mContext)
        screenHeight = ScreenUtils.getScreenHeight(mContext)


    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true takes every touch from the children, including DOWN, so they never see
        // events.
        return true
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Lets View's default handling run, but its result is ignored and every event is consumed.
        super.onTouchEvent(event)
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // Start point in this view's coordinates, kept for the whole gesture; since the
                // view moves with its margins, later positions are measured from the moved view.
                touchStartX = event.x
                touchStartY = event.y
                // Stops scrolling parents from taking over the gesture until UP or CANCEL.
                requestDisallowInterceptTouchEvent(true)
                dragging = true
            }
            MotionEvent.ACTION_MOVE -> {
                requestDisallowInterceptTouchEvent(true)
                    val diffX = event.x - touchStartX
                    val diffY = event.y - touchStartY

                // Offsets within 10px on both axes count as a tap. A larger one moves the view and
                // clears the tap flag for the rest of the gesture.
                if (Math.abs(diffX) > 10f || Math.abs(diffY) > 10f) {
                    dragging = false


                    var lp = this.layoutParams as ConstraintLayout.LayoutParams
                    //靠左
                    if (diffX <= 0f) {
                        // E.g. diffX -15 adds 15 to rightMargin.
                        lp.rightMargin -= diffX.toInt()
                        // Caps the right margin at screen width plus ViewUtil.dp2px(194f).
                        if (lp.rightMargin > screenWidth + ViewUtil.dp2px(194f))
                            lp.rightMargin = screenWidth + ViewUtil.dp2px(194f)
                    }


                    //靠右
                    if (diffX > 0f) {
                        // E.g. diffX 20 takes 20 off rightMargin, floored at 0; leftMargin grows
                        // only while it is exactly 0, so once non-zero it stays.
                        lp.rightMargin -= diffX.toInt()
                        if (lp.rightMargin <= 0)
                            lp.rightMargin = 0
                        if (lp.leftMargin == 0)
                            lp.leftMargin += diffX.toInt()
                    }
                    //靠上
                    if (diffY <= 0f) {

                        // E.g. diffY -12 with topMargin 5 gives -7, floored to 0, then
                        // bottomMargin grows by 12; when the view's y is at most 60 the two
                        // bottomMargin steps cancel.
                        lp.topMargin += diffY.toInt()

                        if (lp.topMargin <= 0) {
                            lp.topMargin = 0
                        }
                        if (lp.topMargin == 0) {
                            lp.bottomMargin -= diffY.toInt()
                            if (y <= 60f)
                                lp.bottomMargin += diffY.toInt()
                        }


                    }
                    //靠下
                    if (diffY > 0f) {
                        // Mirror of the upward case: bottomMargin is floored at 0, and only then
                        // does topMargin take the downward offset.
                        lp.bottomMargin -= diffY.toInt()
                        if (lp.bottomMargin <= 0) {
                            lp.bottomMargin = 0
                        }
                        if (lp.bottomMargin == 0) {
                            lp.topMargin += diffY.toInt()
                            // Caps the top margin at ViewUtil.dp2px(390f) when dragging downward.
                            if (lp.topMargin >= ViewUtil.dp2px(390f))
                                lp.topMargin = ViewUtil.dp2px(390f)
                        }
                    }

                    layoutParams = lp
                }
            }
            // The callback fires only if no MOVE went past the threshold since the touch-down; a
            // small move after a drag does not re-arm it.
            MotionEvent.ACTION_UP -> {
                isPressed = false
                if (dragging) {
                    dragging = false
                    callback?.invoke()
                }
                requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                requestDisallowInterceptTouchEvent(false)
            }

        }
        return true
    }
    fun doNothing(){}



}

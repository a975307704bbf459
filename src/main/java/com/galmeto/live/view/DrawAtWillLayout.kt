/*
 * A floating layout that the user drags around its RelativeLayout parent by changing its left and
 * top margins. onMeasure records the view's size and the screen size on each measure pass.
 * onTouchEvent then uses the screen size to keep the margins on screen. The layout intercepts
 * every touch, so its children never receive touch events. The drag can only work after the view
 * has been measured and when its layout params are RelativeLayout.LayoutParams.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.quararen.ut.ViewUtil
import com.galmeto.base.utils.ScreenUtils

/**
 * describe: 可拖动的悬浮布局，拖动范围限制在屏幕内
 */
class DrawAtWillLayout(context: Context, attributeSet: AttributeSet)
    : LinearLayout(context, attributeSet) {

    /**
     * These values are refreshed on each onMeasure, so any value set through the setters lasts
     * only until the next measure pass.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    fun getViewWidth(): Int {
        return viewWidth
    }

    fun setViewWidth(viewWidth: Int): Unit {
        this.viewWidth = viewWidth
    }

    fun getViewHeight(): Int {
        return viewHeight
    }

    fun setViewHeight(viewHeight: Int): Unit {
        this.viewHeight = viewHeight
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    fun setScreenWidth(screenWidth: Int): Unit {
        this.screenWidth = screenWidth
    }

    fun getScreenHeight(): Int {
        return screenHeight
    }

    fun setScreenHeight(screenHeight: Int): Unit {
        this.screenHeight = screenHeight
    }

    fun setLastTouchX(lastTouchX: Float): Unit {
        this.lastTouchX = lastTouchX
    }

    fun getLastTouchX(): Float {
        return this.lastTouchX
    }

    fun setLastTouchY(lastTouchY: Float): Unit {
        this.lastTouchY = lastTouchY
    }

    fun getLastTouchY(): Float{
        return this.lastTouchY
    }

    lateinit var mContext: Context

    init {
        mContext = context
    }

    /**
     * The screen size is read here, so before the first measure the drag bounds are computed
     * against 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Unit {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.viewWidth = this.measuredWidth
        this.viewHeight = this.measuredHeight
        this.screenWidth = ScreenUtils.getScreenWidth(mContext)
        this.screenHeight = ScreenUtils.getScreenHeight(mContext)
    }

    /**
     * Returning true sends every gesture, including the initial down, to this view's onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            // The anchor is set only on down. Later moves are measured against it in the view's
            // own coordinates, and because the view follows the finger, the touch point stays
            // close to the anchor.
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                this.requestDisallowInterceptTouchEvent(true)
                val dx = event.x - lastTouchX
                val dy = event.y - lastTouchY
                // Movements of 10 px or less on both axes are ignored, which keeps small jitter
                // from moving the view.
                if(Math.abs(dx) > 10 || Math.abs(dy) > 10){
                    // The cast fails unless the parent is a RelativeLayout.
                    val params = layoutParams as RelativeLayout.LayoutParams
                    // The left margin is clamped to [0, screenWidth - 62dp]. For example, with a
                    // 1080 px screen and 62dp equal to 186 px, the margin stays between 0 and 894.
                    if((params.leftMargin + dx).toInt() <= 0){//不超出屏幕左侧
                        params.leftMargin = 0
                    }else if((params.leftMargin + dx).toInt() >= screenWidth - ViewUtil.dp2px(62f)){
                        //不超出屏幕右侧
                        params.leftMargin = screenWidth-ViewUtil.dp2px(62f)
                    }else{
                        params.leftMargin = (params.leftMargin + dx).toInt()
                    }
                    // The top margin is clamped the same way, to [0, screenHeight - 90dp].
                    if((params.topMargin + dy).toInt() <= 0){//不超出屏幕顶部
                        params.topMargin = 0
                    }else if((params.topMargin + dy).toInt() >= screenHeight - ViewUtil.dp2px(90f)){
                        //不超出屏幕低部
                        params.topMargin = screenHeight-ViewUtil.dp2px(90f)
                    }else{
                        params.topMargin = (params.topMargin + dy).toInt()
                    }
                    // Assigning the params back triggers a new layout pass, so the view moves to
                    // the new margins.
                    layoutParams = params
                }
            }
            // Clears the pressed state that super.onTouchEvent may have set, and lets ancestors
            // intercept again for later gestures.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.isPressed = false
                this.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }


}

/*
 * Keeps every touch gesture on this list, away from its child views and, once a touch reaches it,
 * from its ancestors.
 */
package com.galmeto.live.room.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class InterceptEventRecycleview(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Runs on each event the list handles, so a parent cannot take over a gesture partway
        // through.
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(e)
    }

    // 拦截所有触摸事件，由自身处理
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return true
    }
}

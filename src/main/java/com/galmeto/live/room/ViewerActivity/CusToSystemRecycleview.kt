/*
 * Lets a caller set a flag that makes the next smoothScrollToPosition call ignore a scroll to
 * position 0.
 */
package com.galmeto.live.room.ViewerActivity

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class CusToSystemRecycleview(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {
    var smoothScrollPending: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    override fun smoothScrollToPosition(position: Int) {
        // The flag is cleared on every call, so it suppresses at most one scroll to 0; a call for
        // any other position clears it and still scrolls.
        if (smoothScrollPending && position == 0) {
            smoothScrollPending = false
            return
        }
        smoothScrollPending = false
        super.smoothScrollToPosition(position)
    }
}

package com.quararen.moment.dynamic.baidu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The Baidu channel's gap under each moment row (8dp). */
class ReItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, (8 * view.resources.displayMetrics.density).toInt())
    }
}

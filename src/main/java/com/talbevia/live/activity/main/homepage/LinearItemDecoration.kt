package com.talbevia.live.activity.main.homepage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/** Spacing of a vertical list: a gap above every row. */
class LinearItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, ViewUtil.dp2px(8f), 0, 0)
    }
}

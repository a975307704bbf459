/*
 * Splits an 11dp gap so the outer edges, the gaps between columns and the space under each cell
 * all measure the same.
 */
package com.galmeto.moudule.user.achievement

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/** Spacing of the dress-up centre's 4-column grid; the header row (full span) gets none. */
class DecorateGridItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = ViewUtil.dp2px(11f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: return
        // Full-span items, such as the header, get no offset.
        if (params.spanSize == spanCount) return
        val column = params.spanIndex
        // With 4 columns and a 44px spacing, column 0 gets 44 left and 11 right. Column 1 gets 33
        // left, so the gap between them is 44.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.bottom = spacing
    }
}

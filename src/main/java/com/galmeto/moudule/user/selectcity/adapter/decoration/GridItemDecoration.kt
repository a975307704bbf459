/*
 * Picks the column from the adapter position and splits each gap between the two neighbouring
 * cells. The outer edges get nothing, and every row but the first gets a top gap.
 */
package com.galmeto.moudule.user.selectcity.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even [spacing] between the cells of a [spanCount]-column grid, none on the outer edges. */
class GridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // With 3 columns and 30px, the left/right offsets are 0/20, 10/10 and 20/0, so each inner
        // gap is 30.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) outRect.top = spacing
    }
}

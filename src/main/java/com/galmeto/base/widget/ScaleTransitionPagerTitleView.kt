/*
 * Tab title for a MagicIndicator navigator. Its colour switches at once on select and deselect,
 * while its size follows the scroll, shrinking the leaving tab and growing the entering one.
 */
package com.galmeto.base.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** A tab title drawn in selectedColor at full size when selected, in normalColor and smaller otherwise. */
class ScaleTransitionPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {

    /**
     * Both colours start at 0, a fully transparent ARGB value, until they are set.
     */
    var normalColor: Int = 0
    var selectedColor: Int = 0

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // Scale runs from 1 down to MIN_SCALE: leavePercent 0.4 gives 1 - 0.25 × 0.4 = 0.9.
        scale(1f + (MIN_SCALE - 1f) * leavePercent)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        scale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent)
    }

    private fun scale(s: Float) {
        scaleX = s
        scaleY = s
    }

    private companion object {
        const val MIN_SCALE = 0.75f
    }
}

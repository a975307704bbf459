/*
 * Builds a centered column of icon and text in code, then switches between a no-network message,
 * the empty tip and hiding, as setErrorType is told.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.galmeto.base.R

/** Empty state of a list: an icon and a tip; hidden while the list has data. */
class CommonEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IEmptyView {

    private val ivEmpty = ImageView(context)
    private val tvEmpty = TextView(context)
    /**
     * Kept apart from the shown text so that type 2 can restore it after type 1 has replaced it.
     */
    private var emptyTips: String = context.getString(R.string.base_empty_tips)

    init {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER_HORIZONTAL
        box.addView(ivEmpty)
        tvEmpty.setTextColor(context.resources.getColor(R.color.base_empty_text))
        box.addView(tvEmpty)
        addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        tvEmpty.text = emptyTips
    }

    override fun setErrorType(type: Int) {
        // Any type other than 1 or 2 hides the view, 3 included.
        when (type) {
            // Type 1 shows the no-network string; emptyTips stays as it was.
            1 -> {
                tvEmpty.setText(R.string.base_no_network)
                visibility = VISIBLE
            }
            2 -> {
                tvEmpty.text = emptyTips
                visibility = VISIBLE
            }
            else -> visibility = GONE
        }
    }

    fun setEmptyIcon(@DrawableRes res: Int) {
        ivEmpty.setImageResource(res)
    }

    /**
     * Also rewrites the shown text at once, so it replaces a no-network message already on screen.
     */
    fun setEmptyTips(tips: String) {
        emptyTips = tips
        tvEmpty.text = tips
    }
}

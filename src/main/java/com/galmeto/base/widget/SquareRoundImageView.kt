/*
 * Image view clipped to an 8 dp rounded outline. While square is on, it measures its height with
 * the width's spec.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image view with rounded corners, as high as it is wide while square is on (the default). */
class SquareRoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var square = true

    init {
        // Converted to pixels once: at density 3 the corner radius is 24 px.
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Reads the view's size each time the outline is requested, so the outline follows
                // layout changes.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    fun isSquareView(square: Boolean) {
        this.square = square
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An EXACTLY 300 px width spec thus yields a 300 px height.
        super.onMeasure(widthMeasureSpec, if (square) widthMeasureSpec else heightMeasureSpec)
    }
}

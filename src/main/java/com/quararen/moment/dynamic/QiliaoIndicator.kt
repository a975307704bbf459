/*
 * Draws the pager indicator bar from the title positions the navigator supplies.
 * onPositionDataProvide stores them, onPageScrolled moves the bar between two title centres and
 * redraws, and onDraw paints it. Scrolling before any positions arrive changes nothing, and until
 * the first scroll the bar is an empty rect at the origin.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/** A short round bar centred under the selected title; while paging it slides to the next title. */
class QiliaoIndicator(context: Context) : View(context), IPagerIndicator {

    private val density = context.resources.displayMetrics.density
    private val barWidth = 16 * density
    private val barHeight = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFC042") }
    private val bar = RectF()
    private var positions: List<PositionData> = emptyList()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        // Both indices are clamped to the last title, so on the last page current and next
        // coincide and the bar stays put. For example, position 1 with offset 0.25 between centres
        // 100 and 200 gives a centre of 125.
        val current = positions[minOf(position, positions.size - 1)].horizontalCenter()
        val next = positions[minOf(position + 1, positions.size - 1)].horizontalCenter()
        val center = current + (next - current) * positionOffset
        // The bar sits on the bottom edge; at density 3 it is 48 by 12 px.
        bar.set(center - barWidth / 2, height - barHeight, center + barWidth / 2, height.toFloat())
        invalidate()
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height gives the bar fully round ends.
        canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, paint)
    }
}

/*
 * Shows how far a shell count has progressed toward a gold coin target, both as a percentage label
 * and as a progress bar.
 */
package com.galmeto.live.room.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.galmeto.live.R

import java.math.BigDecimal

import kotlinx.android.synthetic.main.layout_goldcoin_pregress.view.*

class GoldCoinProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_goldcoin_pregress, this)
    }

    fun updateProgress(currentShell: Int, goldCoinValue: Int) {
        // When both values are 0, the call is ignored and the previous label and bar stay
        // unchanged.
        if (currentShell == 0 && goldCoinValue == 0) {
            return
        }
        // The count is capped at the target. For example, 150 of 120 becomes 120 and shows 100%.
        val cappedShell = if (currentShell > goldCoinValue) goldCoinValue else currentShell
        val currentValue = if (cappedShell == 0) {
            0
        } else if (cappedShell == goldCoinValue) {
            100
        } else {
            // For example, 30 of 120 gives 0.2500, which is multiplied by 100 and formatted as
            // "25.00".
            String.format("%.2f", calculateRatio(cappedShell.toFloat(), goldCoinValue.toFloat()) * 100)
        }
        tvGoldCoinValue.text = "${currentValue}%"
        pbGoldCoiin.max = goldCoinValue
        pbGoldCoiin.progress = cappedShell
    }

    private fun calculateRatio(part: Float, total: Float): Float {
        val partDecimal = BigDecimal(part.toString())
        val totalDecimal = BigDecimal(total.toString())
        try {
            // The quotient is rounded half-up to four decimals. A zero total throws, and this
            // returns 0 instead.
            return partDecimal.divide(totalDecimal, 4, BigDecimal.ROUND_HALF_UP).toFloat()
        }catch (exc: Exception) {
            return 0f
        }
    }



}

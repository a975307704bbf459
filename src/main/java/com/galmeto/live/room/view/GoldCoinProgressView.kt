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
        // With both values zero, the label and bar keep whatever they showed before.
        if (currentShell == 0 && goldCoinValue == 0) {
            return
        }
        // Progress is capped at goldCoinValue, so the label never goes past 100%.
        val mCurrentShell = if (currentShell > goldCoinValue) goldCoinValue else currentShell
        val currentValue = if (mCurrentShell == 0) {
            0
        } else if (mCurrentShell == goldCoinValue) {
            100
        } else {
            // The ratio is rounded to four places first: 1 of 3 gives 0.3333, shown as 33.33%.
            val format = String.format("%.2f", calculateRatio(mCurrentShell.toFloat(), goldCoinValue.toFloat()) * 100)
            format
        }
        tvGoldCoinValue.text = "${currentValue}%"
        pbGoldCoiin.max = goldCoinValue
        pbGoldCoiin.progress = mCurrentShell
    }

    private fun calculateRatio(a: Float, b: Float): Float {
        val mA = BigDecimal(a.toString())
        val mB = BigDecimal(b.toString())
        try {
            return mA.divide(mB, 4, BigDecimal.ROUND_HALF_UP).toFloat()
        }catch (exc: Exception) {
            // A failed division, such as by zero, shows as 0%.
            return 0f
        }
    }



}

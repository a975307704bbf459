/*
 * Checks GoldCoinProgressView.updateProgress(current, total). The bar's max is total and its
 * progress is current, capped at total. The label shows the share as a percentage: 1 of 3 reads
 * 33.33%.
 */
package com.galmeto.live

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import com.galmeto.live.room.view.GoldCoinProgressView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The gold-coin bar shows the share of its two numbers, capped at 100%. */
@RunWith(RobolectricTestRunner::class)
class GoldCoinProgressViewTest {

    @Test
    fun shows_progress_from_its_two_numbers() {
        val view = GoldCoinProgressView(Robolectric.buildActivity(Activity::class.java).setup().get())
        val label = view.findViewById<TextView>(R.id.tvGoldCoinValue)
        val bar = view.findViewById<ProgressBar>(R.id.pbGoldCoiin)

        view.updateProgress(1, 3)
        assertEquals("33.33%", label.text.toString())
        assertEquals(3, bar.max)
        assertEquals(1, bar.progress)

        // 5 of 3 caps at 100%, with progress held at the max of 3.
        view.updateProgress(5, 3)
        assertEquals("100%", label.text.toString())
        assertEquals(3, bar.progress)
    }
}

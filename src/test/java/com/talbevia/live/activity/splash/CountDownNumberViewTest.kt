/*
 * Robolectric tests of CountDownNumberView's run, driven by the main looper's clock. newView puts
 * the text shown at creation into shown, then adds each later text that differs from the last one,
 * and counts finish calls in finished. A test can then compare the whole sequence after idling.
 * JUnit makes a new instance for each test, so these fields start fresh every time.
 */
package com.talbevia.live.activity.splash

import android.animation.ValueAnimator
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountDownNumberViewTest {

    private var finished = 0
    private val shown = mutableListOf<String>()

    private fun newView(): CountDownNumberView {
        ValueAnimator.setDurationScale(1f) // real durations, whatever the host sets
        val view = CountDownNumberView(RuntimeEnvironment.getApplication())
        shown.add(view.text.toString())
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only changes are kept, so a text set twice in a row appears once and the
                // expected list does not depend on how often the view repeats a value.
                if (shown.last() != s.toString()) shown.add(s.toString())
            }
        })
        view.setFinishListener(object : CountDownNumberView.OnCountDownFinishListener {
            override fun onCountDownFinish() {
                finished++
            }
        })
        return view
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun countsThreeTwoOneThenCallsFinishListenerOnce() {
        val view = newView()
        view.start()
        assertTrue(view.isRunning())
        // 4000 ms is enough for the whole count. The list ends with an empty text and the listener
        // has run exactly once.
        idle(4000)
        assertEquals(listOf("3", "2", "1", ""), shown)
        assertEquals(1, finished)
        assertFalse(view.isRunning())
    }

    @Test
    fun cancelStopsTheCountWithoutNotifyingWhenAsked() {
        val view = newView()
        view.start()
        // With notification off before cancel, the finish listener must not run. The list stays at
        // 3, the text the view showed at creation.
        view.setNotifyOnFinish(false)
        view.cancel()
        assertFalse(view.isRunning())
        idle(4000)
        assertEquals(listOf("3"), shown)
        assertEquals(0, finished)
        view.release()
    }
}

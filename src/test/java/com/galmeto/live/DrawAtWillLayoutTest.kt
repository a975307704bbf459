/*
 * Sends MotionEvents to DrawAtWillLayout in a RelativeLayout and to DrawAtWillConslayout in a
 * ConstraintLayout. The first test checks three things: a drag moves the view by the finger's
 * offset through its layout margins, a small jitter is ignored, and the margins are clamped to the
 * screen. The second checks that a short press counts as a tap through callback while a drag does
 * not.
 */
package com.galmeto.live

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.view.DrawAtWillLayout
import com.quararen.ut.ViewUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The floating layout follows a drag, kept inside the screen. */
@RunWith(RobolectricTestRunner::class)
class DrawAtWillLayoutTest {

    @Test
    fun drag_moves_it_within_the_screen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = RelativeLayout(activity)
        val view = DrawAtWillLayout(activity, Robolectric.buildAttributeSet().build())
        parent.addView(view, RelativeLayout.LayoutParams(100, 100))
        activity.setContentView(parent)
        view.measure(0, 0)
        val lp = view.layoutParams as RelativeLayout.LayoutParams

        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(view, MotionEvent.ACTION_MOVE, 55f, 55f) // jitter: ignored
        assertEquals(0, lp.leftMargin)
        touch(view, MotionEvent.ACTION_MOVE, 250f, 350f)
        // Moving from the down point (50, 50) to (250, 350) shifts the margins by 200 and 300.
        assertEquals(200, lp.leftMargin)
        assertEquals(300, lp.topMargin)

        touch(view, MotionEvent.ACTION_MOVE, 100000f, 100000f)
        // A point far to the bottom right clamps the margins to screen width minus 62dp and screen
        // height minus 90dp.
        assertEquals(ScreenUtils.getScreenWidth(activity) - ViewUtil.dp2px(62f), lp.leftMargin)
        assertEquals(ScreenUtils.getScreenHeight(activity) - ViewUtil.dp2px(90f), lp.topMargin)
        touch(view, MotionEvent.ACTION_MOVE, -100000f, -100000f)
        // A point far to the top left clamps both margins to 0, and ACTION_UP leaves them there.
        touch(view, MotionEvent.ACTION_UP, 0f, 0f)
        assertEquals(0, lp.leftMargin)
        assertEquals(0, lp.topMargin)
    }

    @Test
    fun the_constraint_one_is_tapped_but_a_drag_is_no_tap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = ConstraintLayout(activity)
        val view = DrawAtWillConslayout(activity, Robolectric.buildAttributeSet().build())
        parent.addView(view, ConstraintLayout.LayoutParams(100, 100))
        activity.setContentView(parent)
        var taps = 0
        view.callback = { taps++ }

        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        // A 2px move between down and up still counts as a tap.
        touch(view, MotionEvent.ACTION_UP, 52f, 52f)
        assertEquals(1, taps)
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(view, MotionEvent.ACTION_MOVE, 150f, 50f)
        touch(view, MotionEvent.ACTION_MOVE, 52f, 50f) // the view has moved under the finger
        touch(view, MotionEvent.ACTION_UP, 52f, 50f)
        // After a 100px drag, the up does not count as a tap even though it lands near the start.
        assertEquals(1, taps)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // Both times are 0, and the coordinates are taken relative to the view receiving the
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }
}

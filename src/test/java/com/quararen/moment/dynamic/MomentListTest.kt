/*
 * Exercises the moments tab's hot list. Pages come from the server ten at a time, and the expected
 * order is rebuilt by MomentRig.hotOrder from the store. Pull-to-refresh is made from synthetic
 * touch events. After a load-more to the end, a half-height scroll must add one view to each fully
 * visible moment and to no other. Under the first-charge gate, a refresh must leave the list
 * unchanged and offer the first-charge dialog, whose pay click must not start a room or raise Rx
 * errors once the server is stopped.
 */
package com.quararen.moment.dynamic

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.ChargeState
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.MultipleMomentBean
import com.quararen.moment.dynamic.baidu.BaiduMomentListFragment
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.time.Duration

/** The moments tab's hot list pages through the server by last id and reports the moments seen. */
@RunWith(RobolectricTestRunner::class)
class MomentListTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = MomentRig.start("10002")
    }

    @After
    fun tearDown() {
        // The test turns on the static first-charge flag, so it is turned off here to keep it from
        // reaching later tests.
        ConstantCacha.isXBOtherCharge = false
        LiveTestKit.stop(server)
    }

    @Suppress("UNCHECKED_CAST")
    private fun shown(tab: MomentFragment): List<String> =
        ((MomentRig.list(MomentRig.hotPage(tab)).adapter as BaseQuickAdapter<MultipleMomentBean, *>).data)
            .map { it.momentModel!!.authid }

    /**
     * Sends a synthetic vertical drag at x 500: down at y 100, moves to 100 + dy/2 and 100 + dy,
     * then up. For dy 400 that is y 100, 300, 500, 500, all stamped with the same time.
     */
    private fun pull(view: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 100f + dy / 2,
                MotionEvent.ACTION_MOVE to 100f + dy, MotionEvent.ACTION_UP to 100f + dy)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500f, y, 0))
        }
    }

    @Test
    fun pages_refresh_load_more_and_viewed_moments() {
        val tab = MomentFragment()
        MomentRig.host(tab)
        val order = MomentRig.hotOrder(server)
        // The first page holds the top ten of the store's hot order.
        assertEquals(order.take(10), shown(tab))

        // pull to refresh: the list comes again from the store
        MomentRig.moment(server, "5001")!!["heat_num"] = "80"
        val refresh = MomentRig.hotPage(tab).requireView().findViewById<View>(R.id.refresh_layout)
        pull(refresh, 400f)
        LiveTestKit.pass()
        val reordered = MomentRig.hotOrder(server)
        assertEquals(reordered.take(10), shown(tab))

        // scrolled to the end: the next page after the last id, which is the last one ("-1")
        val list = MomentRig.list(MomentRig.hotPage(tab))
        // Scroll to the last row and lay out so that the load-more triggers, let the answer in,
        // then lay out again so the new rows are bound.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        MomentRig.layout(list, list.height)
        LiveTestKit.pass()
        MomentRig.layout(list, list.height)
        assertEquals(reordered, shown(tab))
        // The ten rows of the first page plus the four the next request adds after the last id
        // make 14.
        assertEquals(14, shown(tab).size)

        // a scroll of more than a third of the list, once at rest, reports the rows wholly in view
        val before = server.table("moments").associate { (it as JSONObject).getString("authid") to it.getIntValue("view_num") }
        list.scrollToPosition(0)
        MomentRig.layout(list, list.height)
        // Half of the list's height, 960 px on the 1920 px layout, is more than the third the
        // scroll must exceed.
        list.smoothScrollBy(0, list.height / 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val lm = list.layoutManager as LinearLayoutManager
        // The rows wholly in view once the list is at rest, mapped to their authids.
        val seen = (lm.findFirstCompletelyVisibleItemPosition()..lm.findLastCompletelyVisibleItemPosition()).map { shown(tab)[it] }
        LiveTestKit.pass()
        assertTrue(seen.isNotEmpty())
        for ((authid, views) in before) {
            // Each moment seen must have gained exactly one view, and every other moment must keep
            // its count.
            val expected = if (authid in seen) views + 1 else views
            assertEquals(authid, expected, MomentRig.moment(server, authid)!!.getIntValue("view_num"))
        }

        // under the first-charge gate a refresh asks for nothing and offers the first charge
        ConstantCacha.isXBOtherCharge = true
        ConstantCacha.isReCharge = false
        // A heat of 900 would move 5002 to the front if the refresh fetched again, so an unchanged
        // list shows that nothing was requested.
        MomentRig.moment(server, "5002")!!["heat_num"] = "900"
        list.scrollToPosition(0)
        MomentRig.layout(list, list.height)
        pull(refresh, 400f)
        LiveTestKit.pass()
        assertEquals(reordered, shown(tab))
        assertTrue(tab.childFragmentManager.fragments.any { it is FirstChargeDialog })

        // paid, the user is sent to a live room; with the server gone no room comes and the app stays up
        val offer = tab.childFragmentManager.fragments.filterIsInstance<FirstChargeDialog>().single()
        ChargeState.setPaidForTest(true)
        // The server is stopped before the pay click, so any room request fails; rxErrors must
        // collect no errors while this runs.
        server.stop()
        try {
            assertEquals(emptyList<Throwable>(), TestServer.rxErrors {
                offer.requireView().findViewById<View>(com.galmeto.base.R.id.tvChargePay).performClick()
                LiveTestKit.pass()
            })
        } finally {
            ChargeState.setPaidForTest(false)
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun a_view_made_again_shows_the_list() {
        val page = BaiduMomentListFragment.newInstance("hot")
        // The Baidu hot page is remade and must show the first ten of the hot order with at least
        // one row laid out.
        MomentRig.remake(MomentRig.host(page), page)
        val list = MomentRig.list(page)
        @Suppress("UNCHECKED_CAST")
        assertEquals(MomentRig.hotOrder(server).take(10), (list.adapter as BaseQuickAdapter<MomentModel, *>).data.map { it.authid })
        assertTrue(list.childCount > 0)
    }
}

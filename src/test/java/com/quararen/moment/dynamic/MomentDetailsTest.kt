/*
 * Shows per-user moment pages through MomentRig, with the server signed in as 10001 and marked
 * paid. The first test lists another user's moments newest first and likes one whose row then
 * scrolls away before its animation ends. It then deletes one of the signed-in user's own moments
 * through the more dialog, which must drop it from both the store and the list. The second test
 * detaches and reattaches a page, as on a return from the back stack, and expects the remade view
 * to be filled and to play the video in view once scrolling stops.
 */
package com.quararen.moment.dynamic

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.widget.SimpleWebpView
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.time.Duration

/** A user's moments, newest first; deleting one's own moment takes its row away. */
@RunWith(RobolectricTestRunner::class)
class MomentDetailsTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = MomentRig.start("10001")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    /**
     * Reads the adapter's current data rather than the visible rows, so it also covers rows that
     * are out of view.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(page: MomentDetailsFragment) =
        (MomentRig.list(page).adapter as BaseQuickAdapter<MomentModel, *>).data.map { it.authid }

    @Test
    fun lists_the_users_moments_and_drops_a_deleted_one() {
        val other = MomentDetailsFragment.newInstance("10004")
        MomentRig.host(other)
        // Both moments belong to user 10004; the newer one, 5010, leads.
        assertEquals(listOf("5010", "5002"), shown(other))
        val row = MomentRig.row(MomentRig.list(other), 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.follow_webp).visibility)
        // a like whose coin stops after its row has scrolled away
        row.findViewById<View>(R.id.tvLike).performClick()
        // Squeezing the list to 300 px and laying out row 1 moves the liked row out of view before
        // its animation ends, so the stop callback runs on a row that is no longer shown.
        MomentRig.layout(MomentRig.list(other), 300)
        MomentRig.row(MomentRig.list(other), 1)
        MomentRig.endAnimation(row.findViewById<SimpleWebpView>(R.id.like_animation))

        val mine = MomentDetailsFragment.newInstance("10001")
        MomentRig.host(mine)
        assertEquals(listOf("5009", "5001"), shown(mine))
        MomentRig.row(MomentRig.list(mine), 0).findViewById<View>(R.id.flMore).performClick()
        LiveTestKit.pass()
        // The dialog is looked up in the page's child fragment manager by its tag.
        val more = mine.childFragmentManager.findFragmentByTag("DialogDynamicReport") as DialogDynamicReport
        more.requireView().findViewById<View>(R.id.tvDelete).performClick()
        LiveTestKit.pass()
        assertNull(MomentRig.moment(server, "5009"))
        // Deletion must drop the moment from the adapter's data as well as from the store.
        assertEquals(listOf("5001"), shown(mine))
    }

    @Test
    fun a_view_made_again_shows_and_plays_the_list() {
        val page = MomentDetailsFragment.newInstance("10010")
        // remake detaches and reattaches the page, which destroys its view and builds a new one.
        MomentRig.remake(MomentRig.host(page), page)
        val list = MomentRig.list(page)
        assertEquals(listOf("5012", "5004"), shown(page))
        assertEquals(2, list.childCount)
        // at rest after a scroll, the video in view plays
        list.smoothScrollBy(0, 50)
        // Idling the main looper for two seconds lets the smooth scroll finish and the list settle
        // before the video is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(list.getChildAt(0).findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying)
    }
}

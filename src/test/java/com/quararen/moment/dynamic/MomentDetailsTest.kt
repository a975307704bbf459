package com.quararen.moment.dynamic

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.MomentModel
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer

/** J20: a user's moments, newest first; deleting one's own moment takes its row away. */
@RunWith(RobolectricTestRunner::class)
class MomentDetailsTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = MomentRig.start("10001")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun lists_the_users_moments_and_drops_a_deleted_one() {
        val other = MomentDetailsFragment.newInstance("10004")
        MomentRig.host(other)
        @Suppress("UNCHECKED_CAST")
        fun shown(page: MomentDetailsFragment) =
            (MomentRig.list(page).adapter as BaseQuickAdapter<MomentModel, *>).data.map { it.authid }
        assertEquals(listOf("5010", "5002"), shown(other))
        val row = MomentRig.row(MomentRig.list(other), 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.follow_webp).visibility)

        val mine = MomentDetailsFragment.newInstance("10001")
        MomentRig.host(mine)
        assertEquals(listOf("5009", "5001"), shown(mine))
        MomentRig.row(MomentRig.list(mine), 0).findViewById<View>(R.id.flMore).performClick()
        LiveTestKit.pass()
        val more = mine.childFragmentManager.findFragmentByTag("DialogDynamicReport") as DialogDynamicReport
        more.requireView().findViewById<View>(R.id.tvDelete).performClick()
        LiveTestKit.pass()
        assertNull(MomentRig.moment(server, "5009"))
        assertEquals(listOf("5001"), shown(mine))
    }
}

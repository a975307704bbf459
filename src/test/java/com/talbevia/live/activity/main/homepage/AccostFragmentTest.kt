package com.talbevia.live.activity.main.homepage

import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.dialog.ChatDialog
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.AccostAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer

/** J15: the accost page (a screen nothing opens, started directly): its list and the accost button. */
@RunWith(RobolectricTestRunner::class)
class AccostFragmentTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = HomeRig.start("10021")
    }

    @After
    fun tearDown() = HomeRig.stop(server)

    @Test
    fun listShowsTheServersAnchorsAndAccostOpensTheChatDialog() {
        val page = AccostFragment()
        HomeRig.host(page)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvAccost)
        val adapter = list.adapter as AccostAdapter
        assertEquals(20, adapter.data.size)
        assertEquals("10001", (adapter.data[0] as AccostModel).uid)

        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<android.view.View>(R.id.ivAccost).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(1, page.childFragmentManager.fragments.filterIsInstance<ChatDialog>().size)
        assertEquals("10002", page.chatMessage)
    }
}

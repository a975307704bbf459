/*
 * Hosts AccostFragment through HomeRig for user 10021 and walks its list. The first page holds 20
 * anchors. The accost button opens a ChatDialog whose pay button opens ChatSucDialog only once
 * ChargeState reports paid. The avatar opens NewUserHomeActivity, and scrolling to the end loads
 * the next page. The row at position 1 belongs to user 10002, so chatUid and the home intent both
 * carry that uid. A second test stops the server and requires a refresh to end anyway.
 */
package com.talbevia.live.activity.main.homepage

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.dialog.ChargeState
import com.galmeto.base.dialog.ChatDialog
import com.galmeto.base.dialog.ChatSucDialog
import com.galmeto.moudule.user.userhome.NewUserHomeActivity
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.homepage.adapter.AccostAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The accost page (a screen nothing opens, started directly): its pages, the accost button's charge gate and the avatar to the user home. */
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
        // The first page holds 20 rows, with user 10001 at position 0.
        assertEquals(20, adapter.data.size)
        assertEquals("10001", (adapter.data[0] as AccostModel).uid)

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<android.view.View>(R.id.ivAccost).performClick()
        // Idles the main looper so the dialog has been added to the child manager before it is
        // looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val chat = page.childFragmentManager.fragments.filterIsInstance<ChatDialog>().single()
        assertEquals("10002", page.chatUid)
        val pay = chat.requireView().findViewById<android.view.View>(R.id.tvChargePay)
        pay.performClick()
        // While unpaid, the pay tap adds no ChatSucDialog.
        assertTrue(page.childFragmentManager.fragments.none { it is ChatSucDialog })

        ChargeState.setPaidForTest(true)
        try {
            pay.performClick()
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
        } finally {
            ChargeState.setPaidForTest(false)
        }
        // After the paid tap, the child manager holds exactly one ChatSucDialog: the ChatDialog is
        // gone and nothing else was added.
        assertEquals(listOf(ChatSucDialog::class.java), page.childFragmentManager.fragments.map { it.javaClass })

        row.findViewById<android.view.View>(R.id.ivCover).performClick()
        val home = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewUserHomeActivity::class.java.name, home.component!!.className)
        // uid is read as an Int extra, and 0 comes back if it is absent, which would fail the
        // check.
        assertEquals(10002, home.getIntExtra("uid", 0))

        // scrolled to the end: the next page
        list.scrollToPosition(adapter.itemCount - 1)
        // scrollToPosition only takes effect on the next layout, so the list is measured and laid
        // out at 1080 by 1920 here. The pass then lets the next page arrive.
        list.measure(exactly(1080), exactly(1920))
        list.layout(0, 0, 1080, 1920)
        TestServer.pass(1000)
        // After the second page, the adapter holds as many rows as the users table has entries
        // with chat_up set to true.
        assertEquals(server.table("users").count { (it as JSONObject).getBooleanValue("chat_up") }, adapter.data.size)
    }

    @Test
    fun aFailedRefreshFinishes() {
        val page = AccostFragment()
        HomeRig.host(page)
        // The server is stopped first so that the refresh's request fails.
        server.stop()
        // autoRefresh starts a refresh as a pull would, and after 1,000 ms isRefreshing must
        // already be false.
        page.smartRefreshHelper.refresh_layout.autoRefresh()
        TestServer.pass(1000)
        assertFalse(page.smartRefreshHelper.isRefreshing)
    }

    /**
     * Builds an EXACTLY measure spec, so measure gives the list exactly this size.
     */
    private fun exactly(size: Int) = android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY)
}

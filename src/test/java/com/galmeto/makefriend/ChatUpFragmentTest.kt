/*
 * Tests ChatUpFragment against the test server as 10021. The first test loads the tab with an
 * appId the server refuses and expects the empty view. It then switches to appId 180, refreshes,
 * and expects the first ten chat_up users in table order. In that list the chat button leads
 * through ChatUpSucDialog to a C2C private chat, and the avatar opens the user home. The second
 * test stops the host while the first-visit hint is pending and expects no Rx errors.
 */
package com.galmeto.makefriend

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.galmeto.live.HostActivity
import com.galmeto.live.LiveTestKit
import com.tencent.imsdk.TIMConversationType
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The chat-up tab lists the server's anchors; chat opens the private chat, the avatar the user home. */
@RunWith(RobolectricTestRunner::class)
class ChatUpFragmentTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun list_from_the_server_chat_and_avatar() {
        val host = LiveTestKit.host()
        // The setting changes before the tab is added, so the tab's first load is the refused one.
        server.`object`("settings")["appId"] = "999" // the server refuses this app
        val tab = ChatUpFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        LiveTestKit.pass()
        val root = tab.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.emptyView).visibility)
        val rv = root.findViewById<RecyclerView>(R.id.rvChatUp)
        assertEquals(0, rv.adapter!!.itemCount)

        server.`object`("settings")["appId"] = "180"
        // This reload is the one that runs with appId 180. Without it the list keeps its empty
        // first result.
        tab.refresh() // the tab is selected again
        LiveTestKit.pass()
        // A RecyclerView that has not been laid out binds no rows. Laying it out 10000 px tall
        // gives every item a holder, so findViewHolderForAdapterPosition returns non-null for each
        // position.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 10000)
        // The expected names are the first ten users flagged chat_up, in table order. The adapter
        // must show exactly these, in the same order.
        val anchors = server.table("users").map { it as JSONObject }.filter { it.getBooleanValue("chat_up") }.take(10)
        val names = (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString()
        }
        assertEquals(anchors.map { it.getString("nickname") }, names)
        assertEquals(View.GONE, root.findViewById<View>(R.id.emptyView).visibility)

        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<View>(R.id.ivChat).performClick()
        // Idles the main looper so the dialog shown by the click is committed before it is looked
        // up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val suc = tab.childFragmentManager.findFragmentByTag("ChatUpSucDialog") as ChatUpSucDialog
        suc.requireView().findViewById<View>(R.id.tvChat).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val chat = app.nextStartedActivity
        assertEquals("com.galmeto.module.chat.PrivateChatActivity", chat.component!!.className)
        assertEquals(anchors[1].getString("uid"), chat.getStringExtra("conv_peer"))
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("conv_type"))

        row.findViewById<View>(R.id.sivView).performClick()
        val home = app.nextStartedActivity
        assertEquals("com.galmeto.moudule.user.userhome.NewUserHomeActivity", home.component!!.className)
        // The user home takes uid as an int extra, while the chat takes the same uid as the string
        // conv_peer. Hence getIntValue here and getString above.
        assertEquals(anchors[1].getIntValue("uid"), home.getIntExtra("uid", 0))
    }

    @Test
    fun leaving_under_the_hint_is_no_crash() {
        assertEquals(emptyList<Throwable>(), TestServer.rxErrors {
            val host = Robolectric.buildActivity(HostActivity::class.java).setup()
            val tab = ChatUpFragment()
            host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            tab.refresh() // selected: the first-visit hint shows for a second
            // Pause and stop come straight after refresh, so the hint's delayed work runs on a
            // stopped host. Any Rx error it raises fails the test.
            host.pause().stop() // the user leaves at once
            LiveTestKit.pass()
        })
    }
}

/*
 * Covers another user's home page and the signed-in user's own profile page, with 10021 signed in
 * against a fresh server. The home page test follows and unfollows 10003 and reads the store after
 * each click, opens a private chat, and opens the WeChat unlock dialog. It then feeds an unlock
 * notice through the IM message receiver as a Base64 group system message, which must replace the
 * unlock dialog with the success dialog. A second test reaches the same success dialog by paying,
 * and a third checks that the profile page shows a nickname changed on the server once it is
 * resumed.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.dialog.ChargeState
import com.galmeto.base.dialog.WeChatDialog
import com.galmeto.base.dialog.WeChatSucDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.im.MessageReceiver
import com.galmeto.live.LiveTestKit
import com.galmeto.moudule.user.userhome.NewUserHomeActivity
import com.galmeto.moudule.user.userhome.UserPersonDataActivity
import com.talbevia.live.TestServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** Another user's home page (follow, chat, WeChat unlock) and the own profile page. */
@RunWith(RobolectricTestRunner::class)
class UserHomeTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    /**
     * True when any follows row runs from 10021 to 10003; it checks presence only, so duplicate
     * rows still read as one follow.
     */
    private fun follows() = server.table("follows").any {
        (it as JSONObject).getString("uid") == "10021" && it.getString("target") == "10003"
    }

    @Test
    fun home_page_follow_chat_and_unlock() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewUserHomeActivity::class.java).putExtra("uid", 10003)
        // setup() takes the activity through create, start and resume before its first answers are
        // awaited.
        val screen = Robolectric.buildActivity(NewUserHomeActivity::class.java, intent).setup()
        LiveTestKit.pass()
        val a = screen.get()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals("阿紫", text(R.id.tvName))
        assertEquals("ID：10003", text(R.id.tvUid))
        assertEquals("关注", text(R.id.tvFollow))

        // The first click must add the follow row and switch the label; the second click on the
        // same view must remove the row and restore the first label.
        a.findViewById<View>(R.id.tvFollow).performClick()
        LiveTestKit.pass()
        assertTrue(follows())
        assertEquals("已关注", text(R.id.tvFollow))
        a.findViewById<View>(R.id.tvFollow).performClick()
        LiveTestKit.pass()
        assertFalse(follows())
        assertEquals("关注", text(R.id.tvFollow))

        a.findViewById<View>(R.id.tvPrivate).performClick()
        val chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.galmeto.module.chat.PrivateChatActivity", chat.component!!.className)
        // The chat peer travels as a String extra, unlike the home page's Int uid.
        assertEquals("10003", chat.getStringExtra("conv_peer"))

        // 10003 has a WeChat id that 10021 has not unlocked: the unlock dialog opens
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvWeChat).visibility)
        a.findViewById<View>(R.id.tvWeChat).performClick()
        LiveTestKit.pass()
        // Only the dialog's presence is checked; its content is exercised in
        // paid_unlock_shows_the_code.
        assertTrue(a.supportFragmentManager.fragments.any { it is WeChatDialog })

        // the unlock notice over the big group shows the id
        MessageReceiver.getInstance().start()
        // msgBody is itself a JSON string inside the outer JSON, so the receiver has to parse
        // twice; the whole body is then Base64 encoded with NO_WRAP so the data holds no line
        // breaks.
        val body = JSONObject().fluentPut("type", "normal_unlockWxChat")
            .fluentPut("msgBody", JSONObject().fluentPut("uid", "10021").fluentPut("wx_code", "wx_10003").toJSONString())
        val data = Base64.encode(body.toJSONString().toByteArray(), Base64.NO_WRAP)
        val msg = TIMMessage().apply {
            // The element is a custom-info group system element addressed to the configured big
            // group id, the route the unlock notice takes.
            addElement(TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, EnvironmentConfig.IMSDK_BIGGROUDID, data))
        }
        TIMManager.getInstance().injectMessage(TIMConversationType.System, "", "", msg)
        LiveTestKit.pass()
        // single() fails on zero or several success dialogs, so the notice must open exactly one,
        // and the unlock dialog must be gone as well.
        val suc = a.supportFragmentManager.fragments.filterIsInstance<WeChatSucDialog>().single()
        assertEquals("微信号：wx_10003", suc.requireView().findViewById<TextView>(com.galmeto.base.R.id.tvWXID).text.toString())
        assertFalse(a.supportFragmentManager.fragments.any { it is WeChatDialog })
    }

    @Test
    fun paid_unlock_shows_the_code() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewUserHomeActivity::class.java).putExtra("uid", 10003)
        val a = Robolectric.buildActivity(NewUserHomeActivity::class.java, intent).setup().get()
        LiveTestKit.pass()
        a.findViewById<View>(R.id.tvWeChat).performClick()
        LiveTestKit.pass()
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<WeChatDialog>().single()
        // Both the server's paid flag and the client-side ChargeState flag are set, so the pay
        // click finds the user paid on both sides.
        server.setPaid("10021", true)
        ChargeState.setPaidForTest(true)
        try {
            dialog.requireView().findViewById<View>(com.galmeto.base.R.id.tvChargePay).performClick()
            LiveTestKit.pass()
        } finally {
            // Reset in finally so that a failing click cannot leave the paid state set for later
            // tests.
            ChargeState.setPaidForTest(false)
        }
        val suc = a.supportFragmentManager.fragments.filterIsInstance<WeChatSucDialog>().single()
        assertEquals("微信号：wx_10003", suc.requireView().findViewById<TextView>(com.galmeto.base.R.id.tvWXID).text.toString())
        assertFalse(a.supportFragmentManager.fragments.any { it is WeChatDialog })
    }

    @Test
    fun own_profile_reloads_after_edit() {
        val screen = Robolectric.buildActivity(UserPersonDataActivity::class.java).setup()
        LiveTestKit.pass()
        val a = screen.get()
        assertEquals("阿杰", a.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("ID:10021", a.findViewById<TextView>(R.id.tvUid).text.toString())

        a.findViewById<View>(R.id.llEdit).performClick()
        // The nickname is changed directly in the store while the editor is open.
        server.row("users", "uid", "10021")["nickname"] = "阿杰二号" // saved by the editor
        // A full pause, stop, restart, start and resume cycle; the new nickname shows only if the
        // page reloads from the server on coming back.
        screen.pause().stop().restart().start().resume()
        LiveTestKit.pass()
        assertEquals("阿杰二号", a.findViewById<TextView>(R.id.tvName).text.toString())
    }
}

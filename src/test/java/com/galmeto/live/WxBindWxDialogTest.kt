/*
 * Checks that a tourist can bind WeChat from WxBindWxDialog. Setup seeds user 20001 as a tourist
 * with an empty openid and unionid, then signs in as that tourist. The test shows the dialog,
 * clicks the bind button and checks both the server row and the local user info. Success means a
 * non-empty openid on the server, is_tourist cleared in both copies, the success toast and the
 * dialog no longer added.
 */
package com.galmeto.live

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.room.dialog.WxBindWxDialog
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** A tourist binds WeChat from the dialog; the server keeps the sign-in's openid. */
@RunWith(RobolectricTestRunner::class)
class WxBindWxDialogTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        // openid starts empty, so the later non-empty check shows that the bind wrote one.
        // is_tourist starts at 1, so reading 0 later shows it was cleared.
        server.table("users").add(JSONObject(mapOf("uid" to "20001", "nickname" to "游客20001", "is_tourist" to 1,
            "openid" to "", "unionid" to "", "token" to "t20001")))
        LiveTestKit.login(server, "20001", tourist = true)
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun tourist_binds_wechat_on_the_server() {
        val activity = LiveTestKit.host()
        val dialog = WxBindWxDialog()
        dialog.show(activity.supportFragmentManager, "wx")
        LiveTestKit.pass(100)

        dialog.requireView().findViewById<View>(R.id.tvBindWx).performClick()
        LiveTestKit.pass()

        val row = server.row("users", "uid", "20001")
        assertTrue(row.getString("openid").isNotEmpty())
        assertEquals(0, row.getIntValue("is_tourist"))
        assertEquals(0, UserInfoManager.getUserInfo()!!.is_tourist)
        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)
    }
}

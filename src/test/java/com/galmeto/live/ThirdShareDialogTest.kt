/*
 * Runs the live-room share sheet against the test server, signed in as 10021. shareOnWechat builds
 * a room hosted by 10001, shows the sheet and clicks the WeChat button. Both tests call it, so
 * both expect the success toast. One test then reads the stored share row. The other stops the
 * server first and expects TestServer.rxErrors to collect nothing, so the toast must still show
 * when the report fails.
 */
package com.galmeto.live

import android.view.View
import com.galmeto.base.bean.LiveModel
import com.galmeto.live.room.dialog.ThirdShareDialog
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** The live-room share sheet shares through the share SDK and reports the share to the server. */
@RunWith(RobolectricTestRunner::class)
class ThirdShareDialogTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    /**
     * Both tests share this helper, so the failure test still expects the success toast. The share
     * result must not depend on the server report.
     */
    private fun shareOnWechat() {
        val room = LiveModel().apply { host = LiveModel.Host().apply { uid = "10001"; username = "小鹿" } }
        val sheet = ThirdShareDialog(LiveTestKit.host(), room)
        LiveTestKit.pass(500)
        sheet.show()

        ShadowDialog.getLatestDialog().window!!.findViewById<View>(R.id.shareWeiChat).performClick()
        LiveTestKit.pass()
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wechat_share_is_reported() {
        shareOnWechat()
        // The row is found by kind "live". Its uid is the signed-in viewer 10021 and its target is
        // the room host set in shareOnWechat.
        val share = server.row("shares", "kind", "live")
        assertEquals("10021", share.getString("uid"))
        assertEquals("10001", share.getString("target"))
    }

    @Test
    fun a_failed_report_is_no_crash() {
        server.stop()
        assertEquals(emptyList<Throwable>(), TestServer.rxErrors { shareOnWechat() })
    }
}

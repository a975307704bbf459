/*
 * Checks two gift screens under Robolectric against a server started before each test and stopped
 * after it, with user 10021 signed in. The first test shows the directions dialog with an image
 * served by that server and requires its photo view to hold a bitmap, both at first and after the
 * host activity is recreated, when the fragment manager restores the dialog under its tag. The
 * second test gets the out-of-room gift dialog through the router, picks the first of its two
 * gifts and sends it. It then checks the listener's result and the server's moment and gift-record
 * tables.
 */
package com.galmeto.moudule.user

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.lib_giftview.dialog.GiftDirectionsDialog
import com.galmeto.live.HostActivity
import com.galmeto.live.LiveTestKit
import com.quararen.prouter.PRouter
import com.sobot.chat.widget.photoview.PhotoView
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AppServer

/** The gift directions picture; the gift dialog behind /giftview/outRoomGiftDialog sends through the server. */
@RunWith(RobolectricTestRunner::class)
class GiftViewTest {
    /**
     * Assigned anew in setUp, so each test gets its own server and its own store.
     */
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun directions_dialog_shows_its_picture() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        // The picture URL is built from the running server's base URL, so the image is fetched
        // from the same server the test controls.
        val dialog = GiftDirectionsDialog(server.baseUrl() + "/img/gift1.png")
        dialog.show(host.get().supportFragmentManager)
        LiveTestKit.pass()
        val picture = dialog.requireView().findViewById<PhotoView>(com.galmeto.lib_giftview.R.id.pictureView)
        assertTrue(picture.drawable is BitmapDrawable)

        // Recreation throws away the dialog instance held in dialog, so the checks below must use
        // the restored one.
        host.recreate() // e.g. a rotation: the system makes the dialog again
        LiveTestKit.pass()
        // The restored dialog is found only by the tag "GiftDirectionsDialog"; if show used
        // another tag this returns null and the cast throws.
        val again = host.get().supportFragmentManager.findFragmentByTag("GiftDirectionsDialog") as GiftDirectionsDialog
        assertTrue(again.requireView().findViewById<PhotoView>(com.galmeto.lib_giftview.R.id.pictureView).drawable is BitmapDrawable)
    }

    @Test
    fun out_gift_dialog_sends_the_gift() {
        val host = LiveTestKit.host()
        val dialog = (PRouter.getService("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog("10004", "2", "5002")
        // Stays null unless onDialogPositiveClick runs, and the !! below then throws, so a send
        // that never reaches the listener fails the test.
        var sent: OutGiftWrap? = null
        dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) { sent = any }
        })
        dialog.show(host.supportFragmentManager)
        LiveTestKit.pass()
        // Exactly two gift views are expected in the row, and the click goes to the first of them
        // before the send button is pressed.
        val gifts = dialog.requireView().findViewById<LinearLayout>(com.galmeto.lib_giftview.R.id.llOutGifts)
        assertEquals(2, gifts.childCount)
        gifts.getChildAt(0).performClick()
        dialog.requireView().findViewById<View>(com.galmeto.lib_giftview.R.id.tvOutGiftSend).performClick()
        LiveTestKit.pass()
        assertEquals("5", sent!!.result.addHeat)
        // Moment 5002 is the moment passed to newOutGiftDialog, and its row is read back from the
        // server's store after the send.
        val moment = server.row("moments", "authid", "5002")
        assertEquals(2, moment.getIntValue("gift_num"))
        assertEquals("12", moment.getString("heat_num"))
        // The gift record is matched on target 10004, the first id given to newOutGiftDialog.
        assertTrue(server.table("giftRecords").any { (it as JSONObject).getString("target") == "10004" })
    }
}

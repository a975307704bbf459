/*
 * Shows MaoTaiDialog on a HostActivity signed in as 10021 and taps img3 twice. With no phone it
 * must show a toast and leave the server's "phones" table empty. With a number it must store that
 * number for 10021, close, and show WinMaotaiDialog.
 */
package com.galmeto.live

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galmeto.live.room.dialog.MaoTaiDialog
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog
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

/** The MaoTai dialog refuses an empty phone number and stores an entered one on the server. */
@RunWith(RobolectricTestRunner::class)
class MaoTaiDialogTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun phone_is_stored_and_an_empty_one_refused() {
        val activity = LiveTestKit.host()
        val dialog = MaoTaiDialog()
        dialog.show(activity.supportFragmentManager)
        // A short wait so the dialog's view and its name text are filled in.
        LiveTestKit.pass(100)
        val view = dialog.requireView()
        assertEquals("阿杰", view.findViewById<TextView>(R.id.tvName).text.toString())

        view.findViewById<View>(R.id.img3).performClick()
        LiveTestKit.pass(300)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        // The empty input sent nothing to the server.
        assertTrue(server.table("phones").isEmpty())

        view.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        view.findViewById<View>(R.id.img3).performClick()
        LiveTestKit.pass()

        assertEquals("13912345678", server.row("phones", "uid", "10021").getString("phone"))
        // Once the number is stored the dialog is gone, and WinMaotaiDialog is found by its tag.
        assertFalse(dialog.isAdded)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("WinMaotaiDialog") is WinMaotaiDialog)
    }
}

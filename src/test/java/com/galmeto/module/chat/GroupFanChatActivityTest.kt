/*
 * Tests GroupFanChatActivity as 10021 for two fan groups: 10001's is open and 10002's is muted.
 * open builds the activity from a Group chat intent with the anchor uid and display name, records
 * the controller and lets 1500 pass. tearDown destroys every recorded controller before stopping
 * the server. The open test checks membership, the title, and an IME send. The muted test checks
 * the disabled input and the refused picture action.
 */
package com.galmeto.module.chat

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.module.chat.ChatTestSupport.ME
import com.galmeto.module.chat.ChatTestSupport.chatIntent
import com.galmeto.module.chat.ChatTestSupport.texts
import com.talbevia.live.TestServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.ext.message.TIMConversationExt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** The fan group chat of anchor 10001 (open) and 10002 (muted: no text, no picture), as 10021. */
@RunWith(RobolectricTestRunner::class)
class GroupFanChatActivityTest {
    private lateinit var server: AppServer
    /**
     * Every controller opened goes here, so tearDown can pause, stop and destroy each one even
     * after a failed assertion.
     */
    private val opened = mutableListOf<ActivityController<GroupFanChatActivity>>()

    @Before
    fun setUp() {
        server = TestServer.start()
        ChatTestSupport.signIn()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        TestServer.stop(server)
    }

    private fun open(anchor: String, group: String): GroupFanChatActivity {
        val intent = chatIntent(GroupFanChatActivity::class.java, TIMConversationType.Group, group)
            .putExtra("auid", anchor).putExtra("auidname", "粉丝团$anchor")
        val controller = Robolectric.buildActivity(GroupFanChatActivity::class.java, intent).setup()
        opened.add(controller)
        val activity = controller.get()
        TestServer.pass(1500)
        return activity
    }

    @Test
    fun joinsItsGroupAndSendsAText() {
        val activity = open("10001", "fan_10001")
        assertTrue(TIMGroupManager.getInstance().isMember("fan_10001"))
        assertEquals("粉丝团10001", activity.findViewById<TextView>(R.id.tv_chatname).text.toString())

        val input = activity.findViewById<EditText>(R.id.tv_send)
        assertTrue(input.isFocusable)
        input.setText("大家晚上好")
        // Sending goes through the editor action, not a button. Afterwards the stored last
        // message, the list and the cleared input are all checked.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)

        val stored = TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, "fan_10001")).lastMsg!!
        assertEquals(ME, stored.sender)
        assertEquals("大家晚上好", (stored.getElement(0) as TIMTextElem).text)
        assertTrue(texts(activity.findViewById<RecyclerView>(R.id.rvMessages)).contains("大家晚上好"))
        assertEquals("", input.text.toString())
    }

    @Test
    fun mutedGroupDisablesTheInput() {
        val activity = open("10002", "fan_10002")
        val input = activity.findViewById<EditText>(R.id.tv_send)
        // In the muted group the input cannot take focus and holds the mute text as its content.
        assertFalse(input.isFocusable)
        assertEquals("您已被禁言", input.text.toString())

        // The picture action is found by its label among the children of llActions. In the muted
        // group it only toasts the mute text.
        val actions = activity.findViewById<ViewGroup>(R.id.llActions)
        (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.first { it.text == "图片" }.performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult) // no picture is picked to send
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast())
    }
}

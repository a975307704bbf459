/*
 * Tests PrivateChatActivity as 10021 through the IM store and the test server. open builds the
 * activity for a C2C peer, records the controller and lets 1500 pass. conversation reads the
 * peer's IM conversation, and send types into ChatInputView and clicks the send button. The tests
 * cover history, sending, the draft and the read mark with 10001, the mutual-follow refusal with
 * 10002, and a stopped server. They also cover refused pictures and the more dialog's blacklist
 * and report.
 */
package com.galmeto.module.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.chatinput.ChatInputView
import com.galmeto.module.chat.ChatTestSupport.ME
import com.galmeto.module.chat.ChatTestSupport.chatIntent
import com.galmeto.module.chat.ChatTestSupport.textMessage
import com.galmeto.module.chat.ChatTestSupport.texts
import com.galmeto.module.chat.dialog.ChatMoreDialog
import com.talbevia.live.TestServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.ext.message.TIMConversationExt
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File
import java.io.RandomAccessFile

/** The private chat with the IM and server stand-ins, as 10021 (mutual with 10001; 10002 does not follow back). */
@RunWith(RobolectricTestRunner::class)
class PrivateChatActivityTest {
    private lateinit var server: AppServer
    /**
     * tearDown wraps each shutdown in runCatching, so it carries on when a test has already
     * destroyed a controller itself.
     */
    private val opened = mutableListOf<ActivityController<PrivateChatActivity>>()

    @Before
    fun setUp() {
        server = TestServer.start()
        ChatTestSupport.signIn()
    }

    @After
    fun tearDown() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        TestServer.stop(server)
    }

    private fun open(peer: String): ActivityController<PrivateChatActivity> {
        val controller = Robolectric.buildActivity(PrivateChatActivity::class.java,
            chatIntent(PrivateChatActivity::class.java, TIMConversationType.C2C, peer)).setup()
        opened.add(controller)
        TestServer.pass(1500)
        return controller
    }

    private fun conversation(peer: String) = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer)

    private fun PrivateChatActivity.send(text: String) {
        val input = findViewById<ChatInputView>(R.id.inputView)
        input.text = text
        findViewById<TextView>(R.id.btnSend).performClick()
    }

    @Test
    fun historySendDraftAndReadMark() {
        TIMManager.getInstance().injectMessage(TIMConversationType.C2C, "10001", "10001", textMessage("你好呀"))
        // One injected message leaves one unread before the chat opens. Opening the chat must
        // bring the count to 0.
        assertEquals(1L, TIMConversationExt(conversation("10001")).unreadMessageNum)

        val controller = open("10001")
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMessages)
        assertEquals("小鹿", activity.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(texts(list).contains("你好呀"))
        // Besides the injected text, the history must show an entry whose text starts with the
        // bracketed tag.
        assertTrue(texts(list).any { it.startsWith("[动态]") })
        assertEquals(0L, TIMConversationExt(conversation("10001")).unreadMessageNum)
        assertTrue(TIMFriendshipManager.getInstance().isFriend("10001"))

        activity.send("今晚直播吗")
        assertTrue(texts(list).contains("今晚直播吗"))
        val stored = TIMConversationExt(conversation("10001")).lastMsg!!
        assertEquals(ME, stored.sender)
        assertEquals("今晚直播吗", (stored.getElement(0) as TIMTextElem).text)

        activity.findViewById<ChatInputView>(R.id.inputView).text = "没写完的话"
        // The draft is typed but never sent. Destroying and reopening the same peer must restore
        // it in the input.
        controller.pause().stop().destroy()
        val again = open("10001").get()
        assertEquals("没写完的话", again.findViewById<ChatInputView>(R.id.inputView).text)
    }

    @Test
    fun followRuleRefusesAUserWhoDoesNotFollowBack() {
        val activity = open("10002").get()
        activity.send("在吗")
        assertEquals("需要互相关注才能私聊", ShadowToast.getTextOfLatestToast())
        // The refusal happens before the IM store, so the conversation with 10002 stays empty.
        assertTrue(conversation("10002").messages.isEmpty())
    }

    @Test
    fun failedRequestsShowAnErrorAndDoNotCrash() {
        server.stop()
        // Opening with the server down must raise no Rx error and must show at least one toast.
        assertEquals(emptyList<Throwable>(), TestServer.rxErrors { open("10001") })
        assertTrue(ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun missingOrTooLargePictureIsRefused() {
        val activity = open("10001").get()
        val actions = activity.findViewById<android.view.ViewGroup>(R.id.llActions)
        // The file is 10 × 1024 × 1024 + 1 = 10485761 bytes long. setLength sizes it without
        // writing any data.
        val big = File.createTempFile("big", ".jpg").also { RandomAccessFile(it, "rw").use { f -> f.setLength(10L * 1024 * 1024 + 1) } }
        // Both cases share one folder. The first file does not exist, and the second is the
        // oversized one; each case expects its own error string.
        for ((file, message) in listOf(File(big.parent, "none.jpg") to R.string.chat_file_not_exist, big to R.string.chat_file_too_large)) {
            (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.first { it.text == "图片" }.performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            // Answers the ACTION_GET_CONTENT request as if the user picked this file's Uri.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            TestServer.pass(100)
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // Neither refused picture reaches the IM conversation.
        assertTrue(conversation("10001").messages.isEmpty())
        big.delete()
    }

    @Test
    fun moreDialogBlacklistsAndReportsThroughTheServer() {
        val activity = open("10001").get()
        ChatMoreDialog().show(activity.supportFragmentManager)
        TestServer.pass(100)
        // single() fails unless exactly one ChatMoreDialog is present.
        activity.supportFragmentManager.fragments.filterIsInstance<ChatMoreDialog>().single()
            .requireView().findViewById<TextView>(R.id.tvAddBlack).performClick()
        TestServer.pass(1000)
        assertEquals("10001", server.row("blacklist", "uid", ME)!!.getString("target"))
        // A fresh chat on 10001 is opened after the blacklist, and its view model must read the
        // blacklist state. This controller is also recorded for tearDown.
        assertEquals(true, open("10001").get().viewModel.blackStatuLiveData.value) // a new chat reads the state

        // ivMore opens DialogReport, and tvReport1 picks a reason. The stored report must name
        // 10001 as its target.
        activity.findViewById<android.view.View>(R.id.ivMore).performClick()
        TestServer.pass(100)
        activity.supportFragmentManager.fragments.filterIsInstance<DialogReport>().single()
            .requireView().findViewById<TextView>(R.id.tvReport1).performClick()
        TestServer.pass(1000)
        val report = server.row("reports", "uid", ME)!!
        assertEquals("10001", report.getString("target"))
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }
}

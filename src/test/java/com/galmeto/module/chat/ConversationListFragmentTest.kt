/*
 * Tests ConversationListFragment as 10021, with the IM signed in and the emotion cache loaded. Two
 * C2C texts from 10001 are injected. The list must then show the sender's nickname, the last
 * message rendered as an emoji, and an unread count of 2, and UnreadMsgHelper must agree. Clicking
 * the row starts PrivateChatActivity. After that chat has run and been destroyed, the count view
 * is gone and the global unread total is 0.
 */
package com.galmeto.module.chat

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.emoji.EmotionHelper
import com.galmeto.module.chat.ChatTestSupport.textMessage
import com.galmeto.module.chat.ChatTestSupport.texts
import com.galmeto.module.chat.conv.ConversationListFragment
import com.talbevia.live.TestServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The messages page lists a message from 10001 with its unread count; opening the chat clears it. */
@RunWith(RobolectricTestRunner::class)
class ConversationListFragmentTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        ChatTestSupport.signIn()
        // The expected emoji for the second message relies on this cache being filled before the
        // list renders it.
        EmotionHelper.getInstance().initEmotionCache()
    }

    @After
    fun tearDown() = TestServer.stop(server)

    @Test
    fun unreadCountShowsAndOpeningTheChatClearsIt() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = ConversationListFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvConversations)
        // The laid-out empty list shows no text, so the IM store starts with no conversations.
        assertEquals(emptyList<String>(), texts(list))

        TIMManager.getInstance().injectMessage(TIMConversationType.C2C, "10001", "10001", textMessage("在吗"))
        TIMManager.getInstance().injectMessage(TIMConversationType.C2C, "10001", "10001", textMessage("[微笑]"))
        TestServer.pass(1000)
        // Only the last message is shown, so the first text is absent. The third text is the
        // unread count, one per injected message.
        assertEquals(listOf("小鹿", "🙂", "2"), texts(list))
        assertEquals(2, UnreadMsgHelper.getInstance().unreadCountLiveData.value)

        list.getChildAt(0).performClick()
        val opened = shadowOf(host.get()).nextStartedActivity
        assertEquals(PrivateChatActivity::class.java.name, opened.component!!.className)
        // The host pauses while the chat runs and resumes afterwards, as when the user returns to
        // the messages page. The chat's read mark is what must clear the count.
        host.pause()
        val chat = Robolectric.buildActivity(PrivateChatActivity::class.java, opened).setup()
        TestServer.pass(1000)
        chat.pause().stop().destroy()
        host.resume()

        assertEquals(listOf("小鹿", "🙂"), texts(list))
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.tvConvUnread).visibility)
        assertEquals(0, UnreadMsgHelper.getInstance().unreadCountLiveData.value)
    }
}

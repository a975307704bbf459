/*
 * Drives MomentFragment inside HostActivity against an AppServer that MomentRig starts for user
 * 10003, and checks the tab's single title, the tourist tip, the publish button and the
 * new-follower dot. Each step changes server rows or the UI and then calls LiveTestKit.pass, so
 * that answers and posted work have landed before the assertions run. The order of steps matters.
 * is_tourist is set to 1 before the fragment is added, so the first showing can see it. It is set
 * back to 0 before the pause and resume, so only the next visit can hide the tip.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.live.HostActivity
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The moments tab: its title, the tourist tip from the server's user, publish, the new-follower dot. */
@RunWith(RobolectricTestRunner::class)
class MomentTabTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = MomentRig.start("10003")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    /**
     * Collects the text of every TextView under view, depth-first in child order. A TextView gives
     * one entry and any other non-group view gives none, so the tab strip's titles come back as a
     * list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun title_tourist_tip_publish_and_follower_dot() {
        server.row("users", "uid", "10003")["is_tourist"] = 1
        val screen = Robolectric.buildActivity(HostActivity::class.java).setup()
        val tab = MomentFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        MomentRig.layout(tab.requireView())
        LiveTestKit.pass()
        val root = tab.requireView()
        assertEquals(listOf("广场"), texts(root.findViewById(R.id.miMomentTabs)))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tvTouristTip).visibility)

        // the account is no tourist any more: the tip goes on the next visit
        server.row("users", "uid", "10003")["is_tourist"] = 0
        // Pausing and resuming replays the resume callbacks without rebuilding the activity, so
        // root and the views found below are still the same instances.
        screen.pause().resume()
        LiveTestKit.pass()
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvTouristTip).visibility)

        // the publish screen is not in this program: its route is lost, nothing opens
        root.findViewById<View>(R.id.ivPublish).performClick()
        // nextStartedActivity is null when no activity start has been recorded on the application
        // since the last read.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        assertEquals(View.GONE, root.findViewById<View>(R.id.followNewDot).visibility)
        // The receiver is started before the message is injected, so it is already listening when
        // the C2C message from 10004 arrives.
        MessageReceiver.getInstance().start()
        TIMManager.getInstance().injectMessage(TIMConversationType.C2C, "10004", "10004", BaseCustomMessage(70, null).buildTimMsg())
        LiveTestKit.pass()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.followNewDot).visibility)
    }
}

/*
 * Tests MakeFriendFragment and MakeFriendProjectActivity with the test server. Setup pauses the
 * Choreographer and renames each non-empty question to "Q" plus its uid, so every shown text names
 * its user. The first test taps the leisure entry and builds the project screen from the started
 * intent. It then reads the six LoopWallView rows, checks how the questions are dealt across them,
 * and checks that a tapped item opens that user's home. The second test leaves during the tip and
 * loads with the server stopped, expecting no Rx errors.
 */
package com.galmeto.makefriend

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.galmeto.live.HostActivity
import com.galmeto.live.LiveTestKit
import com.galmeto.makefriend.loopview.LoopWallView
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
import org.robolectric.shadows.ShadowChoreographer
import server.AppServer

/** The make-friend tab opens a project screen whose six walls show the server's questions. */
@RunWith(RobolectricTestRunner::class)
class MakeFriendProjectTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        // the walls scroll for ever: frames only as the test moves the clock
        ShadowChoreographer.setPaused(true)
        // one text per user, so that a shown question names its user
        server.table("users").map { it as JSONObject }.filter { !it.getString("question").isNullOrEmpty() }
            .forEach { it["question"] = "Q" + it.getString("uid") }
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun walls_show_the_questions_and_a_tap_opens_the_user_home() {
        val host = LiveTestKit.host()
        val tab = MakeFriendFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        tab.requireView().findViewById<View>(R.id.ivLeisure).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val open = app.nextStartedActivity
        assertEquals(MakeFriendProjectActivity::class.java.name, open.component!!.className)

        // The screen is built from the captured intent, so the extras the fragment set reach the
        // activity.
        val screen = Robolectric.buildActivity(MakeFriendProjectActivity::class.java, open).setup().get()
        assertEquals(1, screen.projectType)
        LiveTestKit.pass()

        val ids = listOf(R.id.loopView, R.id.loopView1, R.id.loopView2, R.id.loopView3, R.id.loopView4, R.id.loopView5)
        // Each wall's first child holds a row ViewGroup whose children are the item views. Only
        // these item views are read, in child order.
        val rows = ids.map { ((screen.findViewById<LoopWallView>(it).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup) }
        val walls = rows.map { row -> (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.tvContent).text.toString() } }
        // Questions are read in table order, the order the walls are expected to deal them out.
        // With 14 questions, wall 0 shows items 0, 6 and 12, and its child list holds those three
        // texts twice.
        val questions = server.table("users").map { (it as JSONObject).getString("question") }.filter { !it.isNullOrEmpty() }
        // fewer than 36: each wall holds its items twice over
        walls.forEach { assertEquals(it.subList(0, it.size / 2), it.subList(it.size / 2, it.size)) }
        // item i of the answer is on wall i % 6
        assertEquals(questions.sorted(), questions.indices.map { walls[it % 6][it / 6] }.sorted())

        // Taps the first item of wall 2. Its text, "Q" plus a uid, gives the uid the user home
        // must receive.
        rows[2].getChildAt(0).performClick()
        val home = app.nextStartedActivity
        assertEquals("com.galmeto.moudule.user.userhome.NewUserHomeActivity", home.component!!.className)
        assertEquals(walls[2][0].removePrefix("Q").toInt(), home.getIntExtra("uid", 0))
    }

    @Test
    fun leaving_under_the_tip_or_a_failed_load_is_no_crash() {
        assertEquals(emptyList<Throwable>(), TestServer.rxErrors {
            val host = Robolectric.buildActivity(HostActivity::class.java).setup()
            val tab = MakeFriendFragment()
            host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            tab.refresh() // selected: the first-visit tip shows for three seconds
            host.pause().stop() // the user leaves at once
            // 3500 is longer than the three-second tip, so the tip's end runs after the host has
            // stopped.
            LiveTestKit.pass(3500)

            server.stop()
            // Built without the fragment's intent and after server.stop(), so the screen's load
            // fails. The test checks only that no Rx error results.
            Robolectric.buildActivity(MakeFriendProjectActivity::class.java).setup()
            LiveTestKit.pass()
        })
    }
}

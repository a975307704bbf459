/*
 * Drives the drawer fragment with user 10021 signed in. The header must show the user's nickname,
 * follow and fan counts and age from the server, hide the tourist tip, and reload its counts on a
 * pause-resume cycle. Clicks on its rows must start the profile and home activities, add a wallet
 * statistic row on the server, and call the side-menu listener's return callback. A second test
 * sets the user-visible hint before the fragment has a view and still expects the header to be
 * filled.
 */
package com.galmeto.moudule.user

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.live.LiveTestKit
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The drawer shows the signed-in user from the server and its rows navigate. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun header_from_the_server_and_rows() {
        val host = LiveTestKit.host()
        val me = MeFragment()
        // Counts calls to onReturnClick; one click on ivReturn must raise it to exactly 1.
        var closed = 0
        me.setSideMenuListener(object : MeFragment.SideMenuListener {
            override fun onReturnClick() { closed++ }
        })
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        LiveTestKit.pass()
        val root = me.requireView()
        // Local helper that reads a TextView's current text from the fragment's root view.
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
        assertEquals("阿杰", text(R.id.tvName))
        assertEquals("2", text(R.id.tvFollowNumber))
        assertEquals("1", text(R.id.tvFansNumber))
        // The expected age comes from the same birthDayAgeFormat extension applied to the seeded
        // birthday, so the check does not depend on today's date.
        assertEquals("1998-09-21".birthDayAgeFormat(), text(R.id.tvOld))
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvTouristTip).visibility)

        // a new follower shows on the next visit
        server.table("follows").add(JSONObject().fluentPut("uid", "10002").fluentPut("target", "10021"))
        // The follows row is added directly to the store; fans goes from "1" to "2" only if resume
        // fetches the header again instead of reusing the earlier answer.
        me.onPause(); me.onResume()
        LiveTestKit.pass()
        assertEquals("2", text(R.id.tvFansNumber))

        // The shadow application queues started intents, and each nextStartedActivity call takes
        // the next one, so each click is checked right after it is made.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        root.findViewById<View>(R.id.llEdit).performClick()
        assertEquals("com.galmeto.moudule.user.userhome.UserPersonDataActivity", app.nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.tvName).performClick()
        val home = app.nextStartedActivity
        assertEquals("com.galmeto.moudule.user.userhome.NewUserHomeActivity", home.component!!.className)
        // The home intent carries uid as an Int extra; the default 0 would show that it is
        // missing.
        assertEquals(10021, home.getIntExtra("uid", 0))

        root.findViewById<View>(R.id.llMyWallet).performClick()
        LiveTestKit.pass()
        // The wallet click is only checked by the statistics row with posi "wdqb" that it leaves
        // on the server.
        assertTrue(server.table("statistics").any { (it as JSONObject).getString("posi") == "wdqb" })

        root.findViewById<View>(R.id.ivReturn).performClick()
        assertEquals(1, closed)
    }

    @Test
    fun shown_by_a_pager_before_its_view_exists() {
        val me = MeFragment()
        // The hint is set before the fragment is added, so the header must still load once the
        // view is made.
        me.userVisibleHint = true
        LiveTestKit.host().supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        LiveTestKit.pass()
        assertEquals("阿杰", me.requireView().findViewById<TextView>(R.id.tvName).text.toString())
    }
}

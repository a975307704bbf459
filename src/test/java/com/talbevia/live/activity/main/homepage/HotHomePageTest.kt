/*
 * Robolectric tests of the live home's hot page, hosted through HomeRig as user 10021 with the
 * first charge counted as paid. setUp hosts a HomeFragment, checks that the pager opens at index 1
 * and picks the HotHomePageFragment from its child fragments. Every test then works on that page
 * and its activity, and tearDown stops the server. Room lists are read back as host uids. Clicks
 * go through HomeRig.click, which lapses the click guard and lets 500 ms pass. Started screens
 * come from the activity's shadow, oldest first.
 */
package com.talbevia.live.activity.main.homepage

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.homepage.pages.HomeRootActivity
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.AppServer

/** The live home opens on its hot page; the tiles and the room lists lead on. */
@RunWith(RobolectricTestRunner::class)
class HotHomePageTest {

    private lateinit var server: AppServer
    private lateinit var activity: AppCompatActivity
    private lateinit var hot: HotHomePageFragment

    @Before
    fun setUp() {
        server = HomeRig.start("10021")
        val home = HomeFragment()
        activity = HomeRig.host(home)
        // Index 1 must be the hot page, or the other tests would read another page's lists.
        assertEquals(1, home.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpHomePages).currentItem)
        hot = home.childFragmentManager.fragments.filterIsInstance<HotHomePageFragment>().single()
    }

    @After
    fun tearDown() = HomeRig.stop(server)

    /**
     * Looks up one of the hot page's room lists by its id.
     */
    private fun list(id: Int) = hot.requireView().findViewById<RecyclerView>(id)

    @Test
    fun hotPageSplitsTheServersRoomsAndTheTilesOpenTheirCategory() {
        // The hot page spreads the server's rooms over three lists, each in the order given here.
        assertEquals(listOf("10001", "10002"), HomeRig.rooms(list(R.id.recyclertop)))
        assertEquals(listOf("10003", "10004", "10005", "10006"), HomeRig.rooms(list(R.id.recyclerbottom)))
        assertEquals(listOf("10007", "10008", "10013"), HomeRig.rooms(list(R.id.recycler_view)))

        // The rlSkill tile opens the category screen with intentType talent, the same screen
        // HomeSubPagesTest reads for that type.
        hot.requireView().findViewById<android.view.View>(R.id.rlSkill).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HomeRootActivity::class.java.name, intent.component?.className)
        assertEquals("talent", intent.getStringExtra("intentType"))
    }

    @Test
    fun enteringRoomsChecksBlacklistAndPasswordThenOpensTheRoom() {
        // 10003 is the first room of the bottom list. With 10021 on its blacklist, entering must
        // show a tip dialog and start no screen.
        server.row("rooms", "uid", "10003").getJSONArray("blacklist").add("10021")
        HomeRig.click(list(R.id.recyclerbottom), 0)
        assertEquals(1, hot.childFragmentManager.fragments.filterIsInstance<CommonTipDialog>().size)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Position 3 is 10006. Its entry asks for a secret in an AlertDialog, and the positive
        // button sends 1234. After 500 ms the viewer is started with the room and its stream
        // address, which ends in the room's uid.
        HomeRig.click(list(R.id.recyclerbottom), 3)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.findViewById<EditText>(R.id.etSecret)!!.setText("1234")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.pass(500)
        var intent = shadowOf(activity).nextStartedActivity
        assertEquals(ViewerLiveRoomActivity::class.java.name, intent.component?.className)
        assertEquals("10006", (intent.getParcelableExtra<LiveModel>("liveModel"))!!.host.uid)
        assertEquals("rtmp://127.0.0.1/live/10006", (intent.getSerializableExtra("entenModel") as EntenModel).steamurl)

        // A room from recycler_view opens with fromType rm and a ROOM_LIST of 9 rooms.
        HomeRig.click(list(R.id.recycler_view), 0)
        intent = shadowOf(activity).nextStartedActivity
        assertEquals("10007", (intent.getParcelableExtra<LiveModel>("liveModel"))!!.host.uid)
        assertEquals("rm", intent.getStringExtra("fromType"))
        assertEquals(9, (intent.getSerializableExtra("ROOM_LIST") as List<*>).size)

        // Building the viewer from the very intent the hot page started checks that the extras are
        // enough to show the host name and keep all 9 rooms.
        val room = org.robolectric.Robolectric.buildActivity(ViewerLiveRoomActivity::class.java, intent).setup().get()
        assertEquals("柚子", room.findViewById<android.widget.TextView>(com.galmeto.live.R.id.tvRoomHostName).text.toString())
        assertEquals(9, room.roomList!!.size)
    }

    @Test
    fun theRoomWatchedLastShowsOnTheHomeBanner() {
        // Setting up the viewer for 10007 is what this test expects to record the last watched
        // room. A home hosted afterwards must show it in the lastLiverRoom banner.
        HomeRig.click(list(R.id.recycler_view), 0)
        org.robolectric.Robolectric.buildActivity(ViewerLiveRoomActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // host returns the new activity, so the banner is looked up in all of that activity's
        // views.
        val banner = HomeRig.host(HomeFragment()).findViewById<android.view.ViewGroup>(R.id.lastLiverRoom)
        assertEquals(android.view.View.VISIBLE, banner.visibility)
        assertEquals("上次观看：柚子", (banner.getChildAt(0) as android.widget.TextView).text.toString())
    }

    @Test
    fun statisticsAndGoldAnchorRequestsFailingOfflineCrashNothing() {
        val crashes = mutableListOf<Throwable>() // what would end the app on a device
        val thread = Thread.currentThread()
        // The thread's handler is swapped for one that collects, and the finally block puts it
        // back even when a step throws, so later tests keep the usual handler.
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // With the server stopped, the requests below fail as they would with no network.
            server.stop()
            val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            // Moving to index 2, tapping ivService and loading the gold anchors each send a
            // request. The 500 ms let their failures arrive before the check.
            home.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpHomePages).currentItem = 2
            home.requireView().findViewById<android.view.View>(R.id.ivService).performClick()
            hot.viewModel.loadGoldLockNumAndSize()
            TestServer.pass(500)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), crashes)
    }
}

/*
 * Robolectric tests that host the live home through HomeRig, logged in with the first charge
 * counted as paid, and check its sub pages against the test server's rooms. Each test logs in
 * through home or HomeRig.start and keeps the server in server so that tearDown can stop it. Sub
 * pages are found by type among the home fragment's child fragments. Their lists are read back as
 * host uids. The category test launches HomeRootActivity with an intentType extra and checks which
 * page it puts in flRoot.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.DailyListFragment
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HomeRootActivity
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The followed anchors page, the other sub pages and the category screen. */
@RunWith(RobolectricTestRunner::class)
class HomeSubPagesTest {

    /**
     * Nullable so that tearDown can skip the stop when a test fails before it logs in;
     * HomeRig.stop also destroys the router.
     */
    private var server: AppServer? = null

    @After
    fun tearDown() {
        server?.let { HomeRig.stop(it) }
    }

    /**
     * HomeRig.host already lets 1000 ms of server time pass, so the sub pages have their first
     * answers when this returns.
     */
    private fun home(uid: String): HomeFragment {
        server = HomeRig.start(uid)
        val home = HomeFragment()
        HomeRig.host(home)
        return home
    }

    /**
     * single() throws when the pager attached no page of type P or more than one, so a test fails
     * at once when the page is not there.
     */
    private inline fun <reified P : BaseHomeSubPage<*>> HomeFragment.page(): P =
        childFragmentManager.fragments.filterIsInstance<P>().single()

    /**
     * requireView throws when the page has no view yet.
     */
    private fun BaseHomeSubPage<*>.list() = requireView().findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun followedAnchorsListAndEnterARoom() {
        val home = home("10021")
        val focus = home.page<FocusonFragment>()
        assertEquals(listOf("10001", "10002"), HomeRig.rooms(focus.list()))
        // Position 1 is the second room, 10002. HomeRig.click lapses the click guard first and
        // lets 500 ms pass afterwards.
        HomeRig.click(focus.list(), 1)
        val intent = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(ViewerLiveRoomActivity::class.java.name, intent.component?.className)
    }

    @Test
    fun noFollowedAnchorsShowsTheEmptyStateLeadingToTheHotPage() {
        val home = home("10022")
        val focus = home.page<FocusonFragment>()
        val pager = home.requireView().findViewById<ViewPager>(R.id.vpHomePages)
        // The home opens at index 1, as HotHomePageTest checks, so moving to 0 first is what makes
        // the empty view's jump back to 1 observable.
        pager.currentItem = 0
        val empty = focus.requireView().findViewById<CommonEmptyView>(R.id.emptyView)
        assertEquals(View.VISIBLE, empty.visibility)
        empty.findViewById<Button>(R.id.bt_focus_gotohot).performClick()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun subPagesFollowTheTabsAndTheDailyPageListsTheRanking() {
        val home = home("10021")
        val pager = home.requireView().findViewById<ViewPager>(R.id.vpHomePages)
        // The expected order of page types puts the page read as DailyListFragment below at index
        // 2.
        val adapter = pager.adapter as FragmentPagerAdapter
        assertEquals(listOf("gz", "rm", "rb", "lt", "sjtj", "xr"),
            (0 until adapter.count).map { (adapter.getItem(it) as BaseHomeSubPage<*>).getPageType() })
        // Moving to index 2 makes the pager attach that page, and the 500 ms let its request
        // answer before the list is read.
        pager.currentItem = 2
        TestServer.pass(500)
        assertEquals(listOf("10003", "10005", "10008", "10010"), HomeRig.rooms(home.page<DailyListFragment>().list()))
    }

    /**
     * Returns the fragment in flRoot after 800 ms of server time; the !! fails the test when the
     * screen placed none.
     */
    private fun category(type: String): Fragment {
        val screen = Robolectric.buildActivity(HomeRootActivity::class.java, Intent().putExtra("intentType", type)).setup().get()
        TestServer.pass(800)
        return screen.supportFragmentManager.findFragmentById(R.id.flRoot)!!
    }

    @Test
    fun categoryScreenShowsThePageOfItsType() {
        // Only the login is needed, since each category call builds its own activity.
        server = HomeRig.start("10021")
        assertTrue(category("chat") is LTfRoomFragment)
        assertTrue(category("star") is NewestFragment)
        val talent = category("talent") as CYfRoomFragment
        assertEquals(listOf("10010", "10011", "10012"), HomeRig.rooms(talent.list()))
    }

    @Test
    fun theChatPageWithFewerThanThreeRoomsShowsThoseOrItsEmptyView() {
        server = HomeRig.start("10021")
        // These are the server's JSON rows. Changing them alters what later requests return, so
        // the edits come before any page is hosted.
        val rooms = server!!.table("rooms").map { it as JSONObject }
        // Taking the lt tag from every room but 10001 leaves the chat page with a single room.
        rooms.filter { it.getString("uid") != "10001" }.forEach { it.getJSONArray("tags").remove("lt") }
        val one = HomeFragment().also { HomeRig.host(it) }.page<LTfRoomFragment>()
        // If this click started anything, nextStartedActivity below would return that intent
        // first, because it hands back the oldest started screen.
        one.requireView().findViewById<View>(R.id.flHost1).performClick() // a slot without a room
        // The guard is lapsed again so that the second click is not swallowed as a repeat of the
        // first.
        TestServer.lapseClickGuard()
        one.requireView().findViewById<View>(R.id.flHost).performClick()
        TestServer.pass(500)
        assertEquals("10001", shadowOf(one.requireActivity()).nextStartedActivity.getParcelableExtra<LiveModel>("liveModel")!!.host.uid)

        // Once no room carries lt, a chat page hosted on its own must show its empty view.
        rooms.forEach { it.getJSONArray("tags").remove("lt") }
        val none = LTfRoomFragment()
        HomeRig.host(none)
        assertEquals(View.VISIBLE, none.requireView().findViewById<View>(R.id.emptyView).visibility)
    }
}

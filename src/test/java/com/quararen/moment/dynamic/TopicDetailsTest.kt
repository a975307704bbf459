/*
 * Opens TopicDetailsActivity the way the app does: it calls the screen's start helper and replays
 * the intent that call recorded. It then checks the toolbar title and the order of moments in the
 * list. Moment 5002's like_num is raised to 50 on the server before the screen opens. The two
 * expected orders differ only in where 5002 falls: second in the default listing, and last after
 * the newest-first sort is chosen from the toolbar popup.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** A topic's page, opened through its route, lists the topic's moments in the chosen sort. */
@RunWith(RobolectricTestRunner::class)
class TopicDetailsTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = MomentRig.start("10002")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun opens_on_the_topic_and_sorts() {
        MomentRig.moment(server, "5002")!!["like_num"] = 50
        val app = RuntimeEnvironment.getApplication()
        TopicDetailsActivity.start(app, TopicBean().apply { content = "美食分享"; id = "2" })
        // start only records the launch on the application's shadow. The intent is taken from
        // there and handed to buildActivity, so the extras set by the helper reach the screen.
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(TopicDetailsActivity::class.java, intent).setup().get()
        LiveTestKit.pass()
        assertEquals("美食分享", screen.findViewById<TextView>(R.id.toolbar_title_tv).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST")
        fun shown() = (list.adapter as BaseQuickAdapter<MomentModel, *>).data.map { it.authid }
        // most liked first by default, the top moment leading
        assertEquals(listOf("5014", "5002", "5010", "5006"), shown())

        // The sort popup opens from the toolbar menu item's action view. Choosing tvSortNew in it
        // both hides pop_layout and reloads the list.
        screen.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.menu_item).actionView!!.performClick()
        val pop = screen.findViewById<View>(R.id.pop_layout)
        assertEquals(View.VISIBLE, pop.visibility)
        pop.findViewById<View>(R.id.tvSortNew).performClick()
        LiveTestKit.pass()
        assertEquals(View.GONE, pop.visibility)
        assertEquals(listOf("5014", "5010", "5006", "5002"), shown())
        // Choosing tvSortNew leaves the view model's sort equal to
        // TopicDetailsVm.topicSelectDefault.
        assertEquals(TopicDetailsVm.topicSelectDefault, screen.viewModel.sort)
    }
}

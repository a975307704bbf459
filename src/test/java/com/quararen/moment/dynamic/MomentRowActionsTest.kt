/*
 * Runs each action of a row on the moments tab, signed in as 10001, and checks both the screen and
 * the store. The setup adds one of the user's own moments as an unapproved copy and gives another
 * moment a topic in its text. The test covers a like, including an animation that ends off screen,
 * follows with one answered after its row has scrolled away, and the under-review mark. It then
 * covers comments, report and delete through the more dialog, and a refused share next to an
 * accepted one. It ends by checking that counts survive a refresh and that the topic link opens
 * the topic page.
 */
package com.quararen.moment.dynamic

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.MultipleMomentBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** The actions of a row of the moments tab, read on screen and in the server's store. */
@RunWith(RobolectricTestRunner::class)
class MomentRowActionsTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = MomentRig.start("10001")
        // one's own moment under review, and a moment naming its topic
        server.table("moments").add(MomentRig.moment(server, "5001")!!.clone().fluentPut("authid", "5100")
            .fluentPut("status", 1).fluentPut("heat_num", "60").fluentPut("content", "审核中"))
        MomentRig.moment(server, "5008")!!["content"] = "#萌宠# 第8条动态"
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Suppress("UNCHECKED_CAST")
    private fun shown(list: RecyclerView) =
        (list.adapter as BaseQuickAdapter<MultipleMomentBean, *>).data.map { it.momentModel!!.authid }

    /**
     * Finds the row by the authid's index in the adapter data, scrolls it into view and clicks it;
     * an authid missing from the list gives index -1 and row() then fails.
     */
    private fun click(list: RecyclerView, authid: String, id: Int): View {
        val view = MomentRig.row(list, shown(list).indexOf(authid)).findViewById<View>(id)
        view.performClick()
        LiveTestKit.pass()
        return view
    }

    /** Scrolls to the end of the list shown in a short window, so the rows at its top are out of view. */
    private fun scrollAway(list: RecyclerView) {
        // A 300 px window with the last row brought in view puts the rows at the top out of view.
        MomentRig.layout(list, 300)
        MomentRig.row(list, shown(list).size - 1)
    }

    private fun rows(table: String, field: String, value: String) =
        server.table(table).map { it as JSONObject }.filter { it.getString(field) == value }

    @Test
    fun like_follow_comment_report_delete_share_topic() {
        val tab = MomentFragment()
        MomentRig.host(tab)
        val page = MomentRig.hotPage(tab)
        val list = MomentRig.list(page)
        val height = list.height

        val like = click(list, "5013", R.id.tvLike) as TextView
        assertEquals("3", like.text.toString())
        assertTrue(like.isSelected)
        // the coin stops after the liked row has scrolled away
        val coin = MomentRig.row(list, shown(list).indexOf("5013")).findViewById<SimpleWebpView>(R.id.like_animation)
        scrollAway(list)
        MomentRig.endAnimation(coin)

        assertEquals(View.VISIBLE, MomentRig.row(list, shown(list).indexOf("5012")).findViewById<View>(R.id.follow_webp).visibility)
        click(list, "5012", R.id.follow_webp)
        assertTrue(rows("follows", "uid", "10001").any { it.getString("target") == "10010" })
        // a follow answered once its row has scrolled away: no failure is shown
        MomentRig.row(list, shown(list).indexOf("5011")).findViewById<View>(R.id.follow_webp).performClick()
        scrollAway(list)
        LiveTestKit.pass()
        assertTrue(rows("follows", "uid", "10001").any { it.getString("target") == "10007" })
        assertNull(ShadowToast.getTextOfLatestToast())
        // The full height is restored so the later rows lay out as before.
        MomentRig.layout(list, height)

        // one's own moment under review is marked so
        val review = MomentRig.row(list, shown(list).indexOf("5100")).findViewById<TextView>(R.id.tvReViewing)
        assertEquals(View.VISIBLE to "审核中", review.visibility to review.text.toString())

        // The comment count view is kept so that its text can be checked after the new comment is
        // sent.
        val count = click(list, "5013", R.id.tvComment) as TextView
        val comments = page.childFragmentManager.findFragmentByTag("DynamicCommentDialog") as DynamicCommentDialog
        // The count before sending is read from the store, and both the store and the dialog's
        // list must grow by one.
        val before = rows("comments", "authid", "5013").size
        val shownComments = comments.requireView().findViewById<RecyclerView>(R.id.rvComment).adapter as BaseQuickAdapter<*, *>
        assertEquals(before, shownComments.data.size)
        comments.requireView().findViewById<EditText>(R.id.etComment).setText("真好看")
        comments.requireView().findViewById<View>(R.id.tvSend).performClick()
        LiveTestKit.pass()
        assertEquals(before + 1, rows("comments", "authid", "5013").size)
        assertEquals(before + 1, shownComments.data.size)
        assertEquals((before + 1).toString(), count.text.toString())
        comments.dismiss()
        LiveTestKit.pass(100)

        // The more dialog for the user's own moment 5009 shows delete; a report must add one
        // reports row targeting 5009.
        click(list, "5009", R.id.flMore)
        var more = page.childFragmentManager.findFragmentByTag("DialogDynamicReport") as DialogDynamicReport
        assertEquals(View.VISIBLE, more.requireView().findViewById<View>(R.id.tvDelete).visibility)
        more.requireView().findViewById<View>(R.id.tvReport1).performClick()
        LiveTestKit.pass()
        assertEquals(1, rows("reports", "target", "5009").size)
        // The more dialog is opened again to delete the same moment, which must leave both the
        // store and the list.
        click(list, "5009", R.id.flMore)
        more = page.childFragmentManager.findFragmentByTag("DialogDynamicReport") as DialogDynamicReport
        more.requireView().findViewById<View>(R.id.tvDelete).performClick()
        LiveTestKit.pass()
        assertNull(MomentRig.moment(server, "5009"))
        assertFalse("5009" in shown(list))

        // Sharing the unapproved moment 5100 must show a toast, open no share dialog and write no
        // shares row.
        click(list, "5100", R.id.tvShare)
        assertEquals("未审核通过的动态不能进行分享", ShadowToast.getTextOfLatestToast())
        assertFalse(page.childFragmentManager.fragments.any { it is CommonShareDialog })
        assertEquals(0, rows("shares", "target", "5100").size)
        click(list, "5013", R.id.tvShare)
        (page.childFragmentManager.fragments.single { it is CommonShareDialog } as CommonShareDialog)
            .requireView().findViewById<View>(com.galmeto.base.R.id.tvShareWechat).performClick()
        LiveTestKit.pass()
        // single() requires exactly one shares row for 5013, and that row must be confirmed after
        // the WeChat option is picked.
        assertTrue(rows("shares", "target", "5013").single().getBooleanValue("confirmed"))

        // liked, shared and commented moments read the same after a refresh
        page.smartRefreshHelper.refresh()
        LiveTestKit.pass()
        val row = MomentRig.row(list, shown(list).indexOf("5013"))
        assertTrue(row.findViewById<View>(R.id.tvLike).isSelected)
        assertEquals(listOf("3", "1", "85"), listOf(R.id.tvLike, R.id.tvShare, R.id.tvHotValue).map { row.findViewById<TextView>(it).text.toString() })

        val content = MomentRig.row(list, shown(list).indexOf("5008")).findViewById<TextView>(R.id.tvContent)
        // The topic text in 5008's content must yield exactly one ClickableSpan, and clicking it
        // must open TopicDetailsActivity with topic id "4".
        val links = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        assertEquals(1, links.size)
        links[0].onClick(content)
        val topic = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TopicDetailsActivity::class.java.name, topic.component!!.className)
        assertEquals("4", topic.getParcelableExtra<TopicBean>("topicBean")!!.id)
    }
}

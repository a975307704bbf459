/*
 * Tests the decorate centre and DecorateAvatarActivity as 10001 against the server's dressups
 * table. names lays out a RecyclerView so every row binds, then reads the item names, skipping the
 * header. serverNames lists the server's names for a field value and an optional type, in table
 * order. The tests compare these lists, open the preview dialog and the avatar screen from the
 * centre, and check tabs, pages, selection and tab switching for the avatar and entry-effect
 * types.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.live.LiveTestKit
import com.galmeto.moudule.user.achievement.DecorateAvatarActivity
import com.galmeto.moudule.user.achievement.DecorateCenterActivity
import com.galmeto.moudule.user.achievement.DecorateTabFragment
import com.galmeto.moudule.user.adapter.DecorateCenterAdapter
import com.galmeto.moudule.user.dialog.DecorateAnimShowDialog
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The decorate centre and the avatar-frame screen show the server's items; a choice is previewed. */
@RunWith(RobolectricTestRunner::class)
class DecorateTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10001")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    /**
     * measure(0, 0) passes UNSPECIFIED specs. The 1080 x 10000 layout then binds every row, and
     * mapNotNull drops any position still without a holder.
     */
    private fun names(rv: RecyclerView): List<String> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 10000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it) }
            .filter { it.itemViewType != BaseQuickAdapter.HEADER_VIEW }
            .map { it.itemView.findViewById<TextView>(R.id.tvDecorateItemName).text.toString() }
    }

    /**
     * A null type matches every type. Names come back in table order, the order the lists must
     * show.
     */
    private fun serverNames(field: String, value: String, type: Int? = null) = server.table("dressups")
        .map { it as com.alibaba.fastjson.JSONObject }
        .filter { it.getString(field) == value && (type == null || it.getIntValue("type") == type) }.map { it.getString("name") }

    private fun openAvatarScreen(decorateType: Int): DecorateAvatarActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DecorateAvatarActivity::class.java)
            .putExtra("decorateType", decorateType)
        // pass runs after setup so work the screen queued can finish before the caller reads its
        // pages.
        return Robolectric.buildActivity(DecorateAvatarActivity::class.java, intent).setup().get()
            .also { LiveTestKit.pass() }
    }

    @Test
    fun centre_grids_and_preview() {
        val a = Robolectric.buildActivity(DecorateCenterActivity::class.java).setup().get()
        LiveTestKit.pass()
        val main = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(serverNames("group", "activity"), names(main))
        assertEquals(serverNames("group", "star"), names(a.findViewById(R.id.rvStarCard)))

        // With the header at row 0, position 2 is the second item. The preview dialog's title must
        // carry that item's name.
        main.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // the header is row 0
        // Idles the looper so the dialog fragment is committed before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<DecorateAnimShowDialog>().single()
        assertEquals("名称：装扮4", dialog.requireView().findViewById<TextView>(R.id.tvDecorateTitle).text.toString())

        a.findViewById<View>(R.id.ivAvatarView).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DecorateAvatarActivity::class.java.name, next.component!!.className)
        assertEquals(DecorateTabFragment.TYPE_AVATAR, next.getIntExtra("decorateType", -1))
    }

    @Test
    fun avatar_frames_tabs_pages_and_selection() {
        val a = openAvatarScreen(DecorateTabFragment.TYPE_AVATAR)
        // Two type tabs and two page fragments, one page for cate_id 1 and one for cate_id 2, both
        // of type 1.
        assertEquals(2, a.findViewById<LinearLayout>(R.id.llDecorateTypeRoot).childCount)
        val pages = a.supportFragmentManager.fragments.filterIsInstance<DecorateTabFragment>()
        assertEquals(2, pages.size)
        LiveTestKit.pass()
        val list = pages[0].requireView().findViewById<RecyclerView>(R.id.rvDecorateList)
        assertEquals(serverNames("cate_id", "1", 1), names(list))
        assertEquals(serverNames("cate_id", "2", 1), names(pages[1].requireView().findViewById(R.id.rvDecorateList)))

        // This list has no header, so position 1 is the second item. After the click the three
        // items' flags read false, true, false.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llDecorateSelect).visibility)
        assertEquals("名称：装扮5", a.findViewById<TextView>(R.id.tvDecorateName).text.toString())
        assertEquals(listOf(false, true, false), (list.adapter as DecorateCenterAdapter).data.map { it.isSelected })

        // Clicking the second tab moves the ViewPager to page 1 and marks that tab as selected.
        a.findViewById<LinearLayout>(R.id.llDecorateTypeRoot).getChildAt(1).performClick()
        assertEquals(1, a.findViewById<ViewPager>(R.id.vpDecorateAvatar).currentItem)
        assertTrue(a.findViewById<LinearLayout>(R.id.llDecorateTypeRoot).getChildAt(1).isSelected)
    }

    @Test
    fun entry_effect_tabs_show_the_enter_kind() {
        val a = openAvatarScreen(DecorateTabFragment.TYPE_ENTER_ANIM)
        assertEquals(2, a.findViewById<LinearLayout>(R.id.llDecorateTypeRoot).childCount)
        val pages = a.supportFragmentManager.fragments.filterIsInstance<DecorateTabFragment>()
        LiveTestKit.pass()
        // For the entry-effect type, the second page must list the type 2 items of cate_id 2.
        assertEquals(serverNames("cate_id", "2", 2), names(pages[1].requireView().findViewById(R.id.rvDecorateList)))
    }
}

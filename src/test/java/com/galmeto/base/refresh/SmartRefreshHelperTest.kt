/*
 * Drives SmartRefreshHelper over a real RecyclerView inside a SmartRefreshLayout, with a
 * CommonEmptyView beside it. The helper's callback records each page it asks for in asked. The
 * test answers with onFetchDataFinish or onFetchDataError, then checks the rows shown, the pages
 * asked for and the empty view's visibility. A full page of five lets the helper ask for the next
 * page; a shorter one ends paging.
 */
package com.galmeto.base.refresh

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A list paged by SmartRefreshHelper, five rows a page. */
@RunWith(RobolectricTestRunner::class)
class SmartRefreshHelperTest {
    /**
     * Layout id 0 works because onCreateDefViewHolder builds each 40px-high TextView itself.
     */
    private class Rows : BaseQuickAdapter<String, BaseViewHolder>(0) {
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int) =
            BaseViewHolder(TextView(mContext).apply { layoutParams = RecyclerView.LayoutParams(-1, 40) })

        override fun convert(helper: BaseViewHolder, item: String) {
            (helper.itemView as TextView).text = item
        }
    }

    /**
     * Field initialisers run in order, so activity exists before the views that use it as their
     * context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = Rows()
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    private val emptyView = CommonEmptyView(activity)
    private val asked = mutableListOf<Int>()
    private val helper: SmartRefreshHelper<String>

    init {
        list.adapter = adapter
        val refreshLayout = SmartRefreshLayout(activity).apply { addView(list) }
        activity.setContentView(FrameLayout(activity).apply {
            addView(refreshLayout)
            addView(emptyView)
        })
        // As this test uses it: five rows a page, page numbers starting at 0, and the callback
        // receiving the page number to fetch.
        helper = SmartRefreshHelper(adapter, list, refreshLayout, emptyView, 5, 0, true) { asked.add(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun rows(vararg items: String) = items.toMutableList()
    /**
     * Reads the text of laid-out children only, so it reports what is on screen rather than the
     * adapter data.
     */
    private fun shown() = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }

    @Test
    fun pagesUntilAShortPage() {
        helper.refresh()
        idle()
        assertEquals(listOf(0), asked)

        helper.onFetchDataFinish(rows("a", "b", "c", "d", "e"))
        idle() // the list shows its end, so the next page is asked for
        assertEquals(listOf("a", "b", "c", "d", "e"), shown())
        // Five rows equal the page size, so page 1 was asked for.
        assertEquals(listOf(0, 1), asked)
        assertEquals(View.GONE, emptyView.visibility)

        helper.onFetchDataFinish(rows("f", "g"))
        idle()
        // Scrolling to the last row would ask for another page if paging were still open. asked
        // staying [0, 1] shows that two rows (fewer than 5) ended it.
        list.scrollToPosition(adapter.itemCount - 1)
        idle()
        assertEquals(listOf("a", "b", "c", "d", "e", "f", "g"), adapter.data)
        assertEquals(listOf(0, 1), asked)
    }

    @Test
    fun emptyFirstPageAndError() {
        helper.refresh()
        idle()
        // An empty first page shows the empty view and leaves no rows.
        helper.onFetchDataFinish(rows())
        idle()
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals(0, list.childCount)

        helper.refresh()
        idle()
        helper.onFetchDataError()
        // onFetchDataError ends the refresh, so isRefreshing is false again.
        assertEquals(false, helper.isRefreshing)
        helper.refresh() // the failed refresh was finished, so a new one starts
        idle()
        // Every refresh asks for page 0, which gives three zeros.
        assertEquals(listOf(0, 0, 0), asked)
        assertEquals(View.VISIBLE, emptyView.visibility)
    }
}

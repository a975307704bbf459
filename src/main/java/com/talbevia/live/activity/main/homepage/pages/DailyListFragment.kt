/*
 * Shows live models in a two-column grid as the home sub-page whose type is always "rb". One
 * DailyAdapter is given to the base page through createAdapter and to recycler_view in
 * setViewData. setViewData also installs a 2-span GridLayoutManager and GridItemDecoration on that
 * list. A per-fragment map caches views by id and is emptied in onDestroyView.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.DailyAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel

class DailyListFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Built lazily on first access, so createAdapter and setViewData both get this same instance.
     */
    val adapter: DailyAdapter by lazy {
        DailyAdapter()
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        return adapter
    }

    override fun getPageType(): String {
        return "rb"
    }

    /**
     * The value is ignored, so getPageType keeps returning "rb".
     */
    override fun setPageType(value: String) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        prepareView()
        val layoutManager = GridLayoutManager(context, 2)
        // Each lookup goes through the fragment's root view; if there is no view yet, the safe
        // calls skip the wiring without error.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.addItemDecoration(GridItemDecoration())
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null while the fragment has no view. A null lookup result is cached but counts as a
     * miss next time, so it is searched for again.
     */
    fun findViewById(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache?.get(id)
        if (view == null) {
            if (null == getView()) {
                return null
            }
            view = getView()?.findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * Run from onDestroyView so views of a destroyed hierarchy are not returned after the view is
     * recreated.
     */
    fun clearViewCache() {
        if (viewCache != null)
            viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            // Base gap of 4.5dp in pixels; for example 9 if dp2px gives 9 for 4.5dp.
            val space = ViewUtil.dp2px(4.5f)
            // Even positions are the left column and get twice the gap on the outer left; odd
            // positions mirror this on the right. With space 9 a left item gets (18, 18, 9, 0), so
            // two neighbours leave 18px between them, the same as each outer edge.
            if ((position % 2) == 0 || (position % 2) == 2)
                outRect.set(space * 2, space * 2, space, 0)
            else
                outRect.set(space, space * 2, space * 2, 0)
        }
    }

}

/*
 * Shows one user's moments in a paged list that supports pull-to-refresh and load-more.
 * newInstance stores the uid in the arguments, and initView reads it back before anything else.
 * initView then wires the RecyclerView and builds a SmartRefreshHelper, whose fetcher asks the
 * view model for each page of that uid's moments in "new" order. The shared video list engine is
 * released when the view is destroyed.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class MomentDetailsFragment : AbsDynamicFragment<DynamicVm>() {
    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override val mRecyclerView: RecyclerView get() = recycler_view

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    var uid: String? = null

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    companion object {
        /**
         * Puts the uid under the "uid" key, which is the same key initView reads back.
         */
        fun newInstance(uid:String): MomentDetailsFragment {
            val fragment = MomentDetailsFragment()
            val argument = Bundle()
            argument.putString("uid", uid)
            fragment.arguments = argument
            return fragment
        }
    }


    override fun initView(rootView: View?) {

        // uid must be read before the helper is built, because the fetcher dereferences uid with
        // !!; a fragment created without this argument throws on its first load.
        arguments?.let {
            uid = it.getString("uid")
        }

        super.initView(rootView)
        recycler_view.layoutManager = getLayoutManager()
        recycler_view.adapter = getAdapter()

        smartRefreshHelper = SmartRefreshHelper(getAdapter()!!, recycler_view,
                refresh_layout, emptyView, 5, 0, isNeedLoadMore = true, fetcherFuc = { pageNum ->
            viewModel.loadMomentList(pageNum,"",uid!!,"new","","")
        })
        // Starts the first page load right after the helper exists.
        smartRefreshHelper.refresh()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the list video engine whenever this view goes away, even if the fragment itself
        // stays alive.
        ListEngineManager.release()

    }

    override val bigGiftContainer: ViewGroup get() = flRecyContent
}

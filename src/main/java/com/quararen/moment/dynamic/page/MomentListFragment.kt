/*
 * Shows one list of moments, picked by the type passed to newInstance, and mixes native list ads
 * into it. initView reads that type, gives the RecyclerView the base class's adapter and layout
 * manager, and builds the SmartRefreshHelper. Its page callback either asks DynamicVm for a page
 * or, when the charge flags in ConstantCacha are set, shows FirstChargeDialog and stops paging.
 * setViewData loads page 0 and adds each delivered ad view inside the last loaded page. A finished
 * charge leads through pickRandomLive and enterRoom to a live room, and views are found through a
 * cache that onDestroyView clears.
 */
package com.quararen.moment.dynamic.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MultiAbsDynamicFragment
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.quararen.moment.dynamic.adapter.MultipleMomentBean
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.functions.Consumer
import kotlin.random.Random

class MomentListFragment : MultiAbsDynamicFragment<DynamicVm>() {

    private var newsFeedHelper: NewsFeedHelper? = null
    /**
     * Assigned in initView, so calling getRefreshHelper earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var smartRefreshHelper: SmartRefreshHelper<MultipleMomentBean>
    var type = ""
    /**
     * The lazy cast needs the view hierarchy: before it exists findCachedView returns null, and
     * casting null to FrameLayout throws.
     */
    val bigGiftContainer: ViewGroup by lazy { findCachedView(R.id.flRecyContent) as FrameLayout }
    val mRecyclerView: RecyclerView by lazy { findCachedView(R.id.recycler_view) as RecyclerView }
    override fun getRefreshHelper() = smartRefreshHelper
    override fun setRefreshHelper(refreshHelper: SmartRefreshHelper<MultipleMomentBean>) { smartRefreshHelper = refreshHelper }
    override fun getRecyclerView() = mRecyclerView
    override fun getContainerView() = bigGiftContainer

    companion object {
        /**
         * The type travels in the arguments Bundle under "type", and initView reads it back with
         * "" as the default.
         */
        fun newInstance(type: String): MomentListFragment {
            val momenntListFragment = MomentListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            momenntListFragment.arguments = bundle
            return momenntListFragment
        }

        const val newType = "new"

        const val hotType = "hot"
        const val followType = "follow"

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_moment_list
    }

    override fun observeLiveData() {
        super.observeLiveData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // When the flag is off the helper stays null, so every newsFeedHelper?. call below does
        // nothing and no ads appear.
        if (ConstantCacha.isAdShowTotal) {
            newsFeedHelper = NewsFeedHelper(requireContext(), lifecycle, "YOUR_AD_SLOT_ID", true)
        }
    }

    var pageCounter = 0
    /**
     * Returns an adapter index for the next ad, or -1 to skip it. When the last page had fewer
     * than 5 items, the first such call skips, and the second resets the counter and places an ad.
     */
    private fun computeAdPosition(): Int {
        if (adapter.data.size == 0) return -1
        val lastPageSize = smartRefreshHelper.lastPageSize
        if (lastPageSize < 5) {
            pageCounter++
            if (pageCounter < 2) return -1
            pageCounter = 0
        }
        val start = 1
        val end = lastPageSize - 1
        // too few items in the last page to place an ad between them
        if (end <= start) return -1
        // The last page occupies the final lastPageSize slots, so the ad lands inside it, never
        // before its first item or after its last. Example: 20 items with a last page of 5 gives
        // index 1..3 and a position of 16..18.
        val index = Random(System.currentTimeMillis()).nextInt(start, end)
        return adapter.data.size - lastPageSize + index
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The ad width is the screen width in dp minus 20, and the second value passed is 0.
        viewModel.loadPage(0, type)
        val adWidthDp = ViewUtil.px2dip(ScreenUtil.getScreenWidth()) - 20.0f
        newsFeedHelper?.loadListAd(arrayOf(adWidthDp, 0.0f), requireActivity(),
            {
                if (it != null) {
                    // While both a refresh and a load-more are running, the ad is kept in
                    // headerView instead of going into the list.
                    if (smartRefreshHelper.isRefreshing && smartRefreshHelper.isLoadMoreing) {
                        headerView = it
                    } else
                    {
                        headerView = null
                        val index = computeAdPosition()
                        if (index != -1)
                            adapter.addData(index, MultipleMomentBean(MultipleMomentBean.TYPE_HEADER, it))
                    }
                } else
                    headerView = null

            }) {
            // Removes the first list entry whose adView is the reported view, then returns at
            // once, so at most one entry goes.
            adapter.data.filterIndexed { index, momentMultipleEntity -> momentMultipleEntity.adView == it }
                .forEach {
                    adapter.remove(adapter.data.indexOf(it))
                    return@loadListAd
                }
        }
    }

    /**
     * One dialog instance is reused. The isAdded checks stop it from being shown twice when both
     * paging paths fire.
     */
    lateinit var firstChargeDialog: FirstChargeDialog
    override fun initView(rootView: View?) {
        firstChargeDialog = FirstChargeDialog()
        firstChargeDialog.setCallback(object: FirstChargeDialog.ChargeCallback {
            override fun hasCharge() {
                pickRandomLive()
            }
        })

        arguments?.apply {
            // Read before super.initView and before the page callback, which passes type to
            // loadPage.
            type = getString("type", "")
        }
        if (type == hotType) {
            findCachedView(R.id.llHeader)?.apply {
                visibility = View.GONE
            }
        } else {
            findCachedView(R.id.llHeader)?.apply {
                visibility = View.GONE
            }
        }
        super.initView(rootView)

        findCachedView(R.id.recycler_view)?.apply {
            (this as RecyclerView).layoutManager = this@MomentListFragment.layoutManager
        }

        findCachedView(R.id.recycler_view)?.apply {
            (this as RecyclerView).adapter = this@MomentListFragment.adapter
        }

        // When the charge flags are set, a load-more gesture only shows the dialog. In every case
        // it ends the load-more animation right away.
        findCachedView(R.id.refresh_layout)?.apply {
            (this as SmartRefreshLayout).setOnLoadMoreListener {
                if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge) {
                    if (!firstChargeDialog.isAdded) {
                        firstChargeDialog.show(requireFragmentManager())
                    }
                }

                findCachedView(R.id.refresh_layout)?.apply {
                    (this as SmartRefreshLayout).finishLoadMore()
                }
            }
        }

        // The trailing lambda receives the page number to load.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            (findCachedView(R.id.recycler_view) as RecyclerView),
            (findCachedView(R.id.refresh_layout) as SmartRefreshLayout),
            (findCachedView(R.id.emptyView) as CommonEmptyView?),
            5,
            0,
            true
        ) {
            // While charging is required, no page is requested: the adapter is told loading has
            // ended and the refresh indicator stops.
            if (
                ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge
            ) {
                if (!firstChargeDialog.isAdded) {
                    firstChargeDialog.show(requireFragmentManager())
                }
                adapter.loadMoreEnd(true)
                (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).setEnableLoadMore(true)
                (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
            } else {
                viewModel.loadPage(it, type)
                // Requesting the start page means the list is rebuilt, so the old ad helper state
                // is released before new ads load.
                if (it == smartRefreshHelper.startPage)
                    newsFeedHelper?.onDestroy()
                newsFeedHelper?.loadAd(requireActivity())
            }
        }
        (findCachedView(R.id.ivTopIcon) as ImageView).setOnClickListener {
            // Opens the topic details screen for TopicBean.topID with a fixed title.
            val bean = TopicBean()
            bean.content = "精选"
            bean.id = TopicBean.topID
            TopicDetailsActivity.start(requireContext(), bean)
        }
    }

    @SuppressLint("CheckResult")
    fun pickRandomLive() {
        // Called from the dialog's hasCharge callback. Errors are ignored by the empty error
        // consumer.
        ReposityManager.getInstance().getReposity(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "rm")
            .subscribe(Consumer<List<LiveModel>> {
                if (it.isNotEmpty()) {
                    // Chooses among at most the first three rooms. With one room the range is
                    // 0..0, and with five it is 0..2. An empty list opens nothing.
                    val roomIndex = (0..minOf(2, it.size - 1)).random()
                    enterRoom(it[roomIndex])
                }
            }, Consumer<Throwable> { })
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        ReposityManager.getInstance().getReposity<LiveReposity>(LiveReposity::class.java)
            .getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", UserInfoManager.getUserId())
            .subscribe(Consumer<EntenModel> {
                // An empty room list is passed with the route, together with the
                // "inFromFirstCharge" flag.
                val roomList = ArrayList<LiveModel>()

                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withBoolean("inFromFirstCharge", true)
                    .withParcelable("liveModel", liveModel)
                    .withSerializable("entenModel", it)
                    .withSerializable("ROOM_LIST", roomList)
                PRouter.navigate(context, postcard, null)
            }, Consumer<Throwable> { })

    }

    private var viewCache = HashMap<Int, View?>() //页面缓存

    /**
     * Looks up each id once and reuses it. A null result is not kept as a hit, so a missing view
     * is searched again on the next call. Before the fragment has a view, it returns null and
     * stores nothing.
     */
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache[id] = (view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed hierarchy so a recreated view is searched afresh.
        viewCache.clear()
    }
}

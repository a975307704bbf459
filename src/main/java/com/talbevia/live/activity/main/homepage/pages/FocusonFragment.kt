/*
 * Lists live models of followed hosts in a three-column grid with pull-to-refresh and a custom
 * empty view. Every fetch goes through viewModel.loadFollowList, which is called from lazyFetcher,
 * from initView and from the refresh callback. Results come back through followPlayingLiveData or
 * anchorErrorLiveData; observeLiveData forwards each to smartRefreshHelper. Item taps open a live
 * room, a first-charge dialog or the host's profile. When scrolling stops, the page reports
 * through refreshListener whether the list has left the top. The adapter must exist from
 * createAdapter before initView, and smartRefreshHelper must exist from initView before either
 * LiveData emits.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter
import com.talbevia.live.event.EventCurrentFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Set only in createAdapter; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * Created in initView and used by both LiveData observers, so an emission before initView
     * would hit an uninitialised lateinit.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = FocusonAdapter()
        return adapter
    }

    override fun getPageType(): String {
        return "gz"
    }

    override fun setPageType(value: String) {
    }

    /**
     * Lets only the first result, success or error, dismiss the shared loading dialog.
     */
    private var firstLoad: Boolean = true

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadFollowList()
    }

    override fun initView(contentView: View?) {
        prepareView()
        // The lambda's own adapter parameter shadows the field, so the item is read through
        // this.adapter.data.
        adapter.setOnItemClickListener { adapter, view, position ->
            val liveModel = this.adapter.data.get(position)
            // An online_live of "1" means the host is live; any other value opens the host's
            // profile instead.
            if (liveModel.online_live == "1") {
                // The first two grid positions show the first-charge dialog instead of the room
                // only when isXBCharge is set, isReCharge is not, and the user is not a manager.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && !UserInfoManager.getUserInfo()!!.isManager && (position == 0 || position == 1)) {
                    FirstChargeDialog().show(supportFM!!)
                } else {
                    viewModel.enterLiveRoom(liveModel)
                }
            } else {
                // The uid string is parsed as an Int for the route extra; a uid that is not a
                // decimal integer makes parseInt throw NumberFormatException.
                PRouter.navigate(
                    context,
                    ARouter.getInstance().build("/userCenter/userInfo")
                        .withInt("uid", Integer.parseInt(liveModel.host.uid))
                )

            }
        }
        viewModel.loadFollowList()
        // Three spans, matching the position % 3 column logic in FoucusonItemDecoration.
        val layoutManager = GridLayoutManager(context, 3)
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.addItemDecoration(FoucusonItemDecoration())

        // Clears whatever the empty view held before inflating focus_empty into it. Because a
        // parent is passed, inflate attaches the layout and returns that parent, so emptyView here
        // is the container that holds the button.
        view?.findViewById<CommonEmptyView>(R.id.emptyView)!!.removeAllViews()
        val emptyView = LayoutInflater.from(context).inflate(
            R.layout.focus_empty,
            view?.findViewById<CommonEmptyView>(R.id.emptyView)
        )
        // The refresh callback ignores loadType and always reloads the whole follow list.
        smartRefreshHelper = SmartRefreshHelper<LiveModel>(
            adapter,
            view?.findViewById<RecyclerView>(R.id.recycler_view)!!,
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!,
            view?.findViewById<CommonEmptyView>(R.id.emptyView),
            0,
            0,
            false)
        { loadType ->
            viewModel.loadFollowList()
        }
        // Posts EventCurrentFragment(1) on the default EventBus; this page does nothing else on
        // the tap.
        emptyView.findViewById<Button>(R.id.bt_focus_gotohot).setOnClickListener {
            EventBus.getDefault().post(EventCurrentFragment(1))
        }

        view?.findViewById<RecyclerView>(R.id.recycler_view)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 当RecyclerView滑动状态变化时触发
                when (newState) {
                    // Checked when a fling settles or scrolling stops. Child 0 is the first
                    // laid-out item, which may be only partly visible. Any position other than 0
                    // reports true; for example, with the second row at the top the position is 3,
                    // giving onRefresh(true). If there are no children, nothing is reported.
                    RecyclerView.SCROLL_STATE_SETTLING, RecyclerView.SCROLL_STATE_IDLE -> {
                        // 拖动停止（手指离开屏幕）的动画减速阶段或拖动停止
                        // 获取第一个位置
                        val topView = recyclerView.layoutManager?.getChildAt(0)
                        if (topView != null) {
                            val firstItemPosition =
                                recyclerView.layoutManager?.getPosition(topView)
                            if (firstItemPosition != 0) {
                                refreshListener?.onRefresh(true)
                            } else {
                                refreshListener?.onRefresh(false)
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 当RecyclerView滚动时触发
            }
        })
    }

    override fun observeLiveData() {
        super.observeLiveData()
        (viewModel)?.followPlayingLiveData?.observe(this, Observer<List<LiveModel>> {
            // Hands the new list to the refresh helper, which drives the adapter, the refresh
            // state and the empty view.
            smartRefreshHelper.onFetchDataFinish(it)
            LogUtil.debug("关注1-->" + it?.size)
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            // A pending scroll-to-top request from the base page is served once, then cleared.
            if (isNeedScrollTop()) {
                view?.findViewById<RecyclerView>(R.id.recycler_view)
                    ?.smoothScrollToPosition(0)
                setNeedScrollTop(false)
            }
            // Sent after both success and error, so whatever listens for "stopRotation" is told in
            // either case.
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })
        (viewModel)?.anchorErrorLiveData?.observe(this, Observer<Unit> {
            // Lets the helper end the refresh on failure; the list is not changed here.
            smartRefreshHelper.onFetchDataError()
            LogUtil.debug("关注2")
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })
    }

    /**
     * Left empty because this page does all its setup in initView.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * All three column branches set the same offsets: half of 8dp left and right, 7dp top, 8dp
     * bottom. At a density where 8dp is 16px, that gives (8, 14, 8, 16), so neighbouring items sit
     * 16px apart.
     */
    class FoucusonItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            if ((position % 3) == 0)
                outRect.set(
                    ViewUtil.dp2px(8f) / 2,
                    ViewUtil.dp2px(7f),
                    ViewUtil.dp2px(8f) / 2,
                    ViewUtil.dp2px(8f)
                )
            else if ((position % 3) == 1)
                outRect.set(
                    ViewUtil.dp2px(8f) / 2,
                    ViewUtil.dp2px(7f),
                    ViewUtil.dp2px(8f) / 2,
                    ViewUtil.dp2px(8f)
                )
            else
                outRect.set(
                    ViewUtil.dp2px(8f) / 2,
                    ViewUtil.dp2px(7f),
                    ViewUtil.dp2px(8f) / 2,
                    ViewUtil.dp2px(8f)
                )
        }
    }

    /**
     * Same lookup cache as in DailyListFragment: a null result is re-queried, and the map is
     * cleared in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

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

    fun clearViewCache() {
        if (viewCache != null)
            viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

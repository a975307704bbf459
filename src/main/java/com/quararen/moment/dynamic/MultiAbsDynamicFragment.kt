/*
 * A base fragment for moment feed lists, built on a multi-type adapter. Each subclass supplies the
 * RecyclerView, the container and the refresh helper. initView registers the event bus, the gift
 * animation helper and a scroll listener. The scroll listener auto-plays videos when the list goes
 * idle and reports the author ids of fully visible rows after a long enough scroll.
 * observeLiveData creates the EnterRoomVm that the adapter's item callback reads, so that callback
 * needs observeLiveData to have run first. It also feeds fetched pages, deletions and follow
 * results from the view model into the adapter.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.engine.EngineType
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.MultipleMomentBean
import com.quararen.moment.dynamic.baidu.ReItemDecoration
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.customerservicemodule.CustomerserviceManager
import kotlin.math.abs
import kotlin.random.Random
import org.greenrobot.eventbus.Subscribe
import web.WebActivity

/**
 * Generic over the feed view model, so `viewModel` offers the report, list, delete and follow
 * streams used below.
 */
abstract class MultiAbsDynamicFragment<T : DynamicVm> : BaseFragment<T>() {

    init {
        // Runs on every construction of a subclass instance, before any view exists, so the player
        // engine is set up before the adapter creates video rows.
        ListEngineManager.init(AppCache.getContext(), EngineType.IJK_PLAYER, true, true, true)
    }

    /**
     * Created on first access with the fragment's context. The adapter and the scroll code cast it
     * to LinearLayoutManager, so it must stay that type.
     */
    protected val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Draws into the activity's content view. requireActivity throws if this is first touched
     * while the fragment is detached.
     */
    private val outGiftAniHelper by lazy {
        OutGiftAniHelper(
            requireActivity().findViewById<ViewGroup>(
                android.R.id.content
            )
        )
    }

    /**
     * Built lazily on first use. The item lambda converts the tapped item's uid to Int and asks
     * mEnterRoomVm to enter that room.
     */
    protected val adapter by lazy {
        createMultipleAdapter(
            requireContext(),
            this,
            {
                mEnterRoomVm.startEnterRoom(it.uid.toInt())
            },
            viewModel,
            layoutManager as LinearLayoutManager,
            childFragmentManager,
            outGiftAniHelper,
            false
        )
    }

    // scroll distance accumulated since the list was last idle
    var scrollDistance = 0

    abstract fun getRefreshHelper(): SmartRefreshHelper<MultipleMomentBean>
    abstract fun setRefreshHelper(refreshHelper: SmartRefreshHelper<MultipleMomentBean>)
    abstract fun getRecyclerView(): RecyclerView
    abstract fun getContainerView(): ViewGroup

    private lateinit var mEnterRoomVm: EnterRoomVm

    var headerView: View? = null

    var refreshCallback: (() -> Unit)? = null

    /**
     * Rebuilt from empty on each report as author ids joined by the separator.
     */
    var authIds = ""
    val separator = ','
    /**
     * Walks positions first..last inclusive and appends each authid plus a comma. For example, ids
     * 7 and 9 give "7,9,", which is trimmed to "7,9" before reporting. If either bound is null, an
     * empty string is reported. If a header row is met, the method returns without reporting
     * anything.
     */
    private fun collectAuthIds(first: Int?, last: Int?) {
        authIds = ""
        if (first != null && last != null) {
            for (index in first..last) {
                val item = adapter.getItem(index)
                item?.let {
                    if (it.isHeader()) {
                        return
                    } else {
                        // Any row that is not a header is expected to carry a momentModel; the !!
                        // throws otherwise.
                        val model = it.momentModel!!
                        authIds += "${model.authid}$separator"
                    }
                }

            }
        }
        viewModel.reportAuthIds(authIds.trimEnd(separator))
    }

    /**
     * Wraps each model, in order, as a moment-type bean with no ad view.
     */
    private fun toMultipleBeans(list: List<MomentModel>): ArrayList<MultipleMomentBean> {
        return ArrayList(list.map {
            MultipleMomentBean(type = MultipleMomentBean.TYPE_MOMENT, adView = null, momentModel = it)
        })
    }

    override fun initView(rootView: View?) {
        registEventBus(this)
        lifecycle.addObserver(outGiftAniHelper)
        // The extra item decoration is added only on that channel.
        if (ChannelUtil.isBaiduChannel()) getRecyclerView().addItemDecoration(ReItemDecoration())

        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // One tool per listener, so its state carries across scroll events: onScrolling is
            // called on each scroll step and playWhenIdle once the list stops.
            var autoPlayTool = AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.playWhenIdle(recyclerView)
                    if (layoutManager == null && !(getRecyclerView().layoutManager is LinearLayoutManager)) {
                        return

                    } else {
                        // Reports only when the scroll since the last idle exceeds a third of the
                        // list height. For example, with a height of 1800 the threshold is 600, so
                        // a 700 px scroll reports and a 500 px scroll does not.
                        if (scrollDistance > getRecyclerView().height / 3 && layoutManager is LinearLayoutManager) {
                            collectAuthIds(
                                (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                                ,
                                (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                            )

                        }
                        // Reset on every idle, whether or not a report was sent, so each report
                        // reflects one scroll gesture.
                        scrollDistance = 0
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // abs(dy) below makes upward and downward scrolling both count toward the
                // threshold.
                autoPlayTool.onScrolling()
                //收集id 记录上报
                scrollDistance += abs(dy)
            }
        })

    }

    override fun observeLiveData() {
        // Must be assigned before any adapter item click, because the adapter lambda reads this
        // lateinit field.
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.setSupportFM(supportFM)
        mEnterRoomVm.entenModelLiveData.observe(this, Observer {
            if (it != null) {
                var roomList: ArrayList<Any> = ArrayList()
                // Opens the live room with the entry result and an empty room list.
                PRouter.navigate(
                    context,
                    ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", it.liveModel)
                        .withSerializable(
                            "entenModel",
                            it.entenModel
                        )
                        .withSerializable(
                            "ROOM_LIST",
                            roomList
                        ),
                    null
                )
            }
        })

        viewModel.getMomentListLiveData().observe(this, Observer {
            // While a pull-to-refresh is in progress, refreshCallback runs before the new page is
            // applied.
            if (getRefreshHelper().isRefreshing) {
                refreshCallback?.invoke()
            }
            if (it == null) {
                getRefreshHelper().onFetchDataError()
            } else {
                // The fake flag from each response is stored in the global cache.
                ConstantCacha.isFakeMomentList = it.is_fake
                val list = it.list
                val toMultipleBeans = toMultipleBeans(list)
                // headerView is used only once: it is cleared here, so later pages do not insert
                // it again.
                if (headerView != null) {
                    val adView = headerView
                    headerView = null
                    // Inserts the header at a random index in [0, size), seeded by the current
                    // time. With 10 items the index is 0..9, so the header is never placed after
                    // the last item. maxOf(size, 1) makes an empty page use index 0.
                    toMultipleBeans.add(
                        Random(System.currentTimeMillis()).nextInt(
                            0,
                            maxOf(toMultipleBeans.size, 1)
                        ), MultipleMomentBean(type = MultipleMomentBean.TYPE_HEADER, adView = adView)
                    )
                }
                // More pages are expected unless last_id is "-1".
                getRefreshHelper().onFetchDataFinish(toMultipleBeans, it.last_id != "-1")

            }
        })

        viewModel.getDeletedMomentLiveData().observe(this, Observer {
            var position = -1
            var momentModel: MomentModel? = null
            // Matches rows by author id. If several rows share it, the loop overwrites earlier
            // matches, so only the last one is removed.
            adapter.data.forEachIndexed { index, multipleMomentBean ->
                if (!multipleMomentBean.isHeader() && multipleMomentBean.momentModel!!.authid == it?.authid) {

                    momentModel = multipleMomentBean.momentModel
                    position = index
                }
            }
            if (position == -1) {
                return@Observer
            }
            momentModel?.let { moment ->
                var videoPlayer =
                    getRecyclerView().layoutManager?.findViewByPosition(position)?.findViewById<LifeCircleListVideoPlayer>(
                        R.id.mVideoPlayer
                    )
                // A playing video in the row is stopped before the row is removed from the
                // adapter.
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    videoPlayer.stopPlayback()
                } 
                adapter.remove(position)
            }
        })

        // The emitted value is an adapter position. The row is marked as followed, and if its view
        // is bound, the follow animation is shown.
        viewModel.getFollowedPositionLiveData().observe(this, Observer {
            var index = it
            adapter.getItem(index)?.let {
                if (!it.isHeader()) {
                    var momentModel = it.momentModel!!
                    momentModel.isfollow = true
                    // getViewByPosition yields null when the row has no bound view, which skips
                    // the animation.
                    var webView = adapter.getViewByPosition(index, R.id.follow_webp) as SimpleWebpView? ?: return@let
                    webView.visibility = View.VISIBLE
                    webView.setAutoPlay(true , object : AnimationListener{
                        override fun onAnimationFrame(
                            drawable: AnimatedDrawable2,
                            frameNumber: Int
                        ) {
                        }

                        // If the row is outside the visible range, the animation stops at once.
                        // For example, with rows 3..8 visible and index 10, stop is called; with
                        // index 5 it keeps playing.
                        override fun onAnimationStart(drawable: AnimatedDrawable2) {
                            if (layoutManager is LinearLayoutManager) {
                                var first =
                                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                                if (first <= index) {
                                    var last =
                                        (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                                    if (last >= index) {
                                        return
                                    }
                                }
                                webView.stop()
                            }
                        }

                        // Hides and resets the view when playback stops, so a rebound row does not
                        // show a leftover animation.
                        override fun onAnimationStop(drawable: AnimatedDrawable2) {
                            webView.visibility = View.GONE
                            webView.stop()
                            webView.clearAnimation()
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2) {
                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
                        }

                    })
                }
            }
        })
    }

    /**
     * Unregistered here, though registration happens in initView, so events still arrive between
     * onDestroyView and onDestroy.
     */
    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Dispatches on the message string. For the VIP and recharge messages, the model is cast to
     * String as a uid, and the cast throws if it is not a String.
     */
    @Subscribe
    public fun onEvent(messageEvent: MessageEvent) {
        LogUtil.debug("收到关闭web1")
        if (messageEvent.message == "OPEN_VIP") {
            //开通vip
            val uid = messageEvent.model as String
            PRouter.navigate(
                activity, ARouter.getInstance().build("/userCenter/VipNobleActivity").withString("aUid", uid)
                    .withInt("type", 2)
            )
        } else if (messageEvent.message == "OPEN_RECHARGE") {
            //打开充值页面
            val uid = messageEvent.model as String
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.PAY_PAL
            webTransportModel.title = getString(R.string.title_str_recharge)
            webTransportModel.auid = uid
            webTransportModel.isRecharge = true
            webTransportModel.rechargeType = RechargeType.Gift
            // The recharge service is told the gift recharge type before the payment web page
            // opens.
            RechargeService.recharge(webTransportModel.rechargeType.type)
            WebActivity.start(activity, webTransportModel)
        } else if (messageEvent.message == "OPEN_SERVICE") {
            //打开客服
            var userInfo = UserInfoManager.getUserInfo();
            // Needs a logged-in user, because userInfo!! throws on null. Device brand and build
            // version, plus app id and channel, are passed as extra text.
            CustomerserviceManager.getInstance().openChat(
                requireContext().applicationContext,
                userInfo!!.uid,
                userInfo.nickname,
                userInfo.avatar, "", "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic
            )
        }
    }
    /**
     * Only delegates to the superclass; registered listeners are not removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

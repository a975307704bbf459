/*
 * Shows live anchors in three two-column grids: a main grid and, inside its header view, a top
 * grid and a bottom grid, each filled from the view model's LiveData. A tap in any grid calls
 * viewModel.enterLiveRoom. gotoRoom then gathers the current adapter data into a room list and
 * opens the viewer room. Scrolling the main grid fades the themed background and reports a header
 * state to changeListener. EventBus messages either reload the lists or enter a random room. The
 * main adapter is assigned in createAdapter, which must run before initView, because initView adds
 * the header to it.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ibanner.Banner
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.widget.TextMarView

import java.io.Serializable

import kotlin.random.Random

import kotlinx.android.synthetic.main.layout_refresh_hot_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    /**
     * Main grid adapter. It is assigned only in createAdapter, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: HotAnchorAdapter
    private var textMarView: TextMarView<HomeTextBean>? = null
    /**
     * Selects which adapters gotoRoom collects and which fromType tag it sends. Every click
     * handler here sets it to 0.
     */
    private var roomType = 0
    private lateinit var adapterTop: HotAnchorAdapter
    private lateinit var adapterBottom: HotAnchorAdapter
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private var banner: Banner? = null
    private var switchView: View? = null
    private var starLayout: RelativeLayout? = null
    private var skillLayout: RelativeLayout? = null
    private var chatLayout: RelativeLayout? = null
    private var topRecycler: MaxRecyclerView? = null
    private var bottomRecycler: MaxRecyclerView? = null
    var changeListener: ChangeListener? = null
    private var text = ""
    /**
     * Remaining unlock count from the last unlockGoldAnchorLiveData value. It stays -1 until the
     * first value arrives.
     */
    private var times = -1
    val goldChargeDialog = GoldChargeDialog()
    val themeConfig = ThemeConfig()
    /**
     * A single instance, created in initView and reused. Callers check isAdded so it is never
     * shown twice.
     */
    private lateinit var firstChargeDialog: FirstChargeDialog
    /**
     * "refresh" reloads the banner and lists. The other message picks a random room from top
     * entries that have a host, plus every bottom and main entry.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.message == "refresh") {
            viewModel.loadBannerAndLists()
        } else if (messageEvent.message == "RANDOEM_ENTER_LIVING_OPENAUTUMN") {
            val list = mutableListOf<LiveModel>()
            val topWithHost = adapterTop.data.filter { return@filter it.host != null }
            list.addAll(topWithHost)
            list.addAll(adapterBottom.data)
            list.addAll(adapter.data)
            // The guard is needed because Random.nextInt(0, 0) throws IllegalArgumentException.
            // For example, with 5 entries the exclusive upper bound gives an index from 0 to 4.
            if (list.isNotEmpty()) {
                // The flag is set before the room is entered.
                EnvironmentConfig.isOpenGoldAutumn = true
                val liveModel = list[Random.nextInt(0, list.size)]
                viewModel.enterLiveRoom(liveModel)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so the subscription lasts for the
        // fragment's whole life, not just its view.
        registEventBus(this)
    }
    override fun onDestroy() {
        unregisterEventBus(this)
        // Called with false, mirroring the registration made with true at the end of initView.
        UserStatusMonitor.register(userStatusListener, false)
        super.onDestroy()
    }
    /**
     * Only the top and bottom adapters are paused and resumed here; the main adapter is not.
     */
    fun resumeAdapters() {
        adapterBottom.resume()
        adapterTop.resume()
    }

    fun pauseAdapters() {
        adapterBottom.pause()
        adapterTop.pause()
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        firstChargeDialog = FirstChargeDialog()
        val listLayoutManager = GridLayoutManager(context, 2)
        recycler_view.layoutManager = listLayoutManager
        val headerView = LayoutInflater.from(context).inflate(
            R.layout.layout_hot_page_header,
            recycler_view,
            false
        )
        starLayout = headerView.findViewById<RelativeLayout>(R.id.rlStar)
        chatLayout = headerView.findViewById<RelativeLayout>(R.id.rlChat)
        skillLayout = headerView.findViewById<RelativeLayout>(R.id.rlSkill)
        // All three header tiles open the same route, each with a different intentType.
        starLayout!!.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/main/hotRoot").withString("intentType", "star")
            )
        }
        skillLayout!!.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/main/hotRoot").withString("intentType", "talent")
            )
        }
        chatLayout!!.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/main/hotRoot").withString("intentType", "chat")
            )
        }
        // The as cast throws if the service lookup returns null or an object that is not an
        // IUserProvider.
        tvTouristTip.setOnClickListener {
            val iUserProvider =
                PRouter.getService("/userCenter/WxChatBindDialog") as IUserProvider
            iUserProvider.newWxBindDialog().show(childFragmentManager)
        }

        topRecycler = headerView.findViewById<MaxRecyclerView>(R.id.recyclertop)
        // The animated background and its overlay are shown only when the theme flag is on; the
        // scroll listener later fades them.
        if (ThemeConfig.isOpenTheme) {
            webp_back.visibility = View.VISIBLE
            iv_back.visibility = View.VISIBLE
            webp_back?.loadRes(R.drawable.hot_back)
            webp_back?.setAutoPlay(true)

        } else {
            webp_back.visibility = View.GONE
            iv_back.visibility = View.GONE
        }
        viewModel.loadShopSwitch()
        viewModel.loadWxNewConfig()

        val topLayoutManager = GridLayoutManager(context, 2)
        topRecycler?.layoutManager = topLayoutManager
        topRecycler?.addItemDecoration(ReItemDecoration())
        adapterTop = HotAnchorAdapter()
        // Types 0, 1 and 2 tell apart the top, bottom and main adapters, which all share one
        // class.
        adapterTop.assignType(0)
        adapterTop.bindToRecyclerView(topRecycler)
        bottomRecycler = headerView.findViewById<MaxRecyclerView>(R.id.recyclerbottom)
        val bottomLayoutManager = GridLayoutManager(context, 2)
        bottomRecycler?.layoutManager = bottomLayoutManager
        bottomRecycler?.addItemDecoration(ReItemDecoration())
        adapterBottom = HotAnchorAdapter()
        adapterBottom.bindToRecyclerView(bottomRecycler)
        adapterBottom.assignType(1)
        // The header holds both nested grids, so they scroll with the main list as its first row.
        adapter.addHeaderView(headerView)
        adapter.bindToRecyclerView(recycler_view)
        adapter.assignType(2)
        recycler_view.addItemDecoration(GridItemDecoration())
        adapter.setOnItemClickListener { _, view, position ->
            val liveModel = adapter.data[position]
            roomType = 0
            viewModel.enterLiveRoom(liveModel)
        }

        adapterTop.setOnItemClickListener { _, view, position ->
            if (position < 0) return@setOnItemClickListener
            val liveModel = adapterTop.data[position]
            roomType = 0
            // First-charge gate: if the flag is on, the user has not recharged and is not a
            // manager, tiles 0 and 1 show the dialog instead of entering. For example, tapping
            // position 1 opens the dialog, while position 2 enters the room. getUserInfo()!!
            // throws if there is no user info.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && !UserInfoManager.getUserInfo()!!.isManager && (position == 0 || position == 1)) {
                if (!firstChargeDialog.isAdded) {
                    firstChargeDialog.show(requireFragmentManager())
                }
                return@setOnItemClickListener
            }
            viewModel.enterLiveRoom(liveModel)
        }
        adapterBottom.setOnItemClickListener { _, view, position ->
            val liveModel = adapterBottom.data[position]
            roomType = 0
            viewModel.enterLiveRoom(liveModel)
        }

        // Registers the adapters as observers of the fragment lifecycle.
        lifecycle.addObserver(adapterTop)
        lifecycle.addObserver(adapterBottom)
        lifecycle.addObserver(adapter)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Returns early when no child is laid out yet.
                val childAt = recyclerView.layoutManager?.getChildAt(0) ?: return
                val trueFirstPosition = recyclerView.layoutManager?.getPosition(childAt)
                // Passes true whenever the first visible adapter position is not 0, i.e. the
                // header row has scrolled away.
                refreshListener?.onScrollTop(trueFirstPosition == null || trueFirstPosition != 0)

                val firstVisibleView = recyclerView.layoutManager?.getChildAt(0) ?: return
                val firstVisiblePosition = recyclerView.layoutManager?.getPosition(firstVisibleView)
                refreshListener?.onScrollTop(firstVisiblePosition == null || firstVisiblePosition != 0)

                // The header background fades out over the first 1500px of scrolling
                val scrollOffset = getScrollOffset(recyclerView)
                // Worked example: an offset of 750 with the header first gives alpha 1 - 750/1500
                // = 0.5 and state 0. An offset of 1600, or any first position of 1 or more, gives
                // alpha 0 and state 1.
                if (scrollOffset > 1500 || firstVisiblePosition!! >= 1) {
                    iv_back.alpha = 0f
                    webp_back.alpha = 0f

                    changeListener?.onHeaderStateChanged(1)
                } else {
                    val alpha = 1 - scrollOffset / 1500f
                    iv_back.alpha = alpha
                    webp_back.alpha = alpha
                    changeListener?.onHeaderStateChanged(0)
                }
            }

            // Estimates the offset as first visible position times that item's height, minus its
            // top. For example, position 0 with top -300 gives 300. GridLayoutManager extends
            // LinearLayoutManager, so this branch is taken. The !! throws if no view exists at
            // that position.
            fun getScrollOffset(recyclerView: RecyclerView): Int {
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                return if (layoutManager is LinearLayoutManager) {
                    val firstVisibleItemPosition: Int =
                        layoutManager.findFirstVisibleItemPosition()
                    val item: View = layoutManager.findViewByPosition(firstVisibleItemPosition)!!
                    firstVisibleItemPosition * item.height - item.top
                } else 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        // Runs last, once the views and adapters exist.
        viewModel.loadHomeText()
        UserStatusMonitor.register(userStatusListener, true)
    }

    override fun onResume() {
        super.onResume()
        // Recharge state is fetched only while the user is not yet marked as recharged; once
        // isReCharge is true it is skipped.
        if (!ConstantCacha.isReCharge)
            viewModel.loadRechargeState()
        adapterTop.notifyDataSetChanged()
        viewModel.loadUserInfo()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.bannerLiveData.observe(this, Observer {
        })
        viewModel.shopSwitchLiveData.observe(this, Observer {
            if (it != null) {
                switchView?.visibility = if (it.isSwitchs) View.VISIBLE else View.GONE
            }
        })
        viewModel.topLiveData.observe(this, Observer {
            (adapterTop).setNewData(it)
            adapterTop.notifyDataSetChanged()
        })

        viewModel.bottomLiveData.observe(this, Observer {
            (adapterBottom).setNewData(it)
        })
        viewModel.newrecomLiveData.observe(this, Observer {
        })

        viewModel.hometextLiveData.observe(this, Observer {

        })
        // After an unlock, lockPosition is reset to -1 and both the lock counts and the lists are
        // reloaded.
        viewModel.unlockLiveData.observe(this, Observer {
            ConstantCacha.lockPosition = -1
            viewModel.loadGoldLockNumAndSize()
            viewModel.loadBannerAndLists()
        })
        viewModel.unlockGoldAnchorLiveData.observe(this, Observer {
            times = it.times
            val hasLockNum = it.hasLockNum
            // Acts only for lock positions 1 and 2. hasLockNum 2 reloads the lists; otherwise a
            // retry is made while times > 0. For example, position 1 with times 3 calls
            // unlockGoldAnchor2(1), while times 0 does nothing.
            if (ConstantCacha.lockPosition == 1 || ConstantCacha.lockPosition == 2) {
                when (hasLockNum) {
                    2 -> viewModel.loadBannerAndLists()
                    else -> {
                        if (times > 0) {
                            viewModel.unlockGoldAnchor2(ConstantCacha.lockPosition)
                        }
                    }
                }
            }

        })
        viewModel.isRechargeLiveData.observe(this, Observer {
            if (it != null) {
                // Stores the recharge result, closes an open first-charge dialog and redraws the
                // top grid so the gate reflects the new state.
                ConstantCacha.isReCharge = it.isRecharge
                if (firstChargeDialog.isAdded) {
                    firstChargeDialog.dismiss()
                }
                adapterTop.notifyDataSetChanged()
            }
        })
        viewModel.userInfoLiveData.observe(this, Observer {
            // Reads the cached user from UserInfoManager instead of the emitted value. is_tourist
            // == 1 shows the bind tip.
            val userInfo = UserInfoManager.getUserInfo()!!
            if (userInfo.is_tourist == 1) {
                tvTouristTip.visibility = View.VISIBLE
            } else {
                tvTouristTip.visibility = View.GONE
            }
        })

    }

    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val list = mutableListOf<LiveModel>()
        var fromType = "rm"

        // For type 0 the list is top, then bottom, then main data in that order, tagged "rm". Type
        // 1 uses newrecomAdapter and the tag "xr". Any other value sends an empty list.
        when (roomType) {
            0 -> {
                list.addAll(adapterTop.data)
                list.addAll(adapterBottom.data)
                list.addAll(adapter.data)
            }

            1 -> {
                list.addAll(newrecomAdapter.data)
                fromType = "xr"
            }
        }

        // The list from mutableListOf is an ArrayList, so the Serializable cast succeeds.
        // Navigation errors are only logged.
        PRouter.navigate(
            context,
            ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.entenModel)
                .withSerializable("fromType", fromType)
                .withBoolean("inFromFirstCharge", ConstantCacha.inFromFirstCharge)
                .withSerializable("ROOM_LIST", list as Serializable), object : PRouterCallBack {
                override fun onError(type: PRouterCallBack.TYPE?, message: String?) {
                    LogUtil.e(message)
                }

                override fun onSuccess() {
                }
            }
        )
    }

    /**
     * Also stores the adapter in the field that initView and the click handlers use.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = HotAnchorAdapter()
        return adapter
    }

    /**
     * Reloads the banner and lists and posts START_REFRESH_LIVE. refreshData reuses this with a
     * null bundle.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadBannerAndLists()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    override fun refreshData() {
        lazyFetcher(null)
    }

    fun setChangeListenerNotNull(changeListener: ChangeListener) {
        this.changeListener = changeListener
    }

    /**
     * Fixed as "rm", matching the default fromType in gotoRoom. The setter ignores its argument.
     */
    override fun getPageType(): String {
        return "rm"
    }

    override fun setPageType(value: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_hot_home
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * State 0 means the header background is at least partly visible; 1 means it is fully faded or
     * scrolled away.
     */
    interface ChangeListener {
        fun onHeaderStateChanged(state: Int)
    }
    /**
     * Of its callbacks, only onSwitch does anything: it reloads the WeChat configuration.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onLogin(loginModel: LoginModel) {

        }

        override fun onSwitch(loginData: LoginModel) {
            viewModel.loadWxNewConfig()
        }

        override fun onLoginOut() {
        }

    }

}

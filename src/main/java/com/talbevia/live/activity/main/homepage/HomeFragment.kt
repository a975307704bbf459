/*
 * Hosts the home screen: a ViewPager of six sub-page fragments under a tab strip, plus a search
 * button, a customer-service button, a last-room banner, a daily-draw badge and a new-account gift
 * animation. initData fills subPages and wires its callbacks, then initView binds that list to the
 * pager and the tab navigator and requests the new-account config. observeLiveData turns config
 * results into a dialog, the gift animation or the daily-draw badge. A tap on the gift animation
 * runs a chain: goRoomViewModel finds a room, enterRoomVm prepares entry, and the last observer
 * routes to the viewer room. titleViews is filled by the navigator adapter and repainted by
 * refreshTitleColors after page, header or visibility changes.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.viewpager.widget.ViewPager

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.DailyListFragment
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.MkfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.dialog.WXNewAccountGiftDialog
import com.talbevia.live.event.EventCurrentFragment
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.QiliaoIndicator
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.vm.GoRoomViewModel
import com.galmeto.base.widget.CompatWebView
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.base.widget.SignView
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.live.room.dialog.WxBindWxDialog

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_home.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import web.WebDialogFragment

/**
 * The fragment acts as its own pager listener and click listener. Its EventBus subscriptions are
 * live from onCreate to onDestroy.
 */
class HomeFragment : BaseFragment<HomeSubPageViewModel>(),
    View.OnClickListener,
    ViewPager.OnPageChangeListener {

    /**
     * The same instance sits at index 1 of subPages. The header callback and the resume and pause
     * calls go through this reference. It is assigned in initData, so reading it any earlier
     * throws.
     */
    lateinit var hotHomePageFragment: HotHomePageFragment
    lateinit var makeFriendsFragment: MkfRoomFragment

    /**
     * Receives every sub-page's refresh result. The forwarders set up in initData dereference it
     * with !!, so a sub-page refresh before registerRefreshListener throws.
     */
    var refreshListener: RefreshListener? = null
    /**
     * Lazily created and scoped to this fragment. Its liveRoomListLiveData result is handed on to
     * enterRoomVm.
     */
    private val goRoomViewModel by lazy {
        ViewModelProviders.of(this)[GoRoomViewModel::class.java]
    }

    /**
     * Lazily created and scoped to this fragment. Its entenModelLiveData result triggers
     * navigation to the viewer live room.
     */
    private val enterRoomVm by lazy {
        ViewModelProviders.of(this)[EnterRoomVm::class.java]
    }

    /**
     * Supplies the search icon that refreshTitleColors sets on every repaint.
     */
    val themeConfig = ThemeConfig()

    /**
     * Holds six titles, one per subPages entry and in the same order. The navigator takes its tab
     * count from this array, not from subPages, so the two must stay the same length and order.
     */
    private var tabTitles: Array<String> =
        arrayOf("关注", "热门", "日榜", "聊天", "才艺", "最新")

    override fun requestLayoutId(): Int = R.layout.fragment_home

    /**
     * Filled once in initData. An index here is both the pager position and the tabTitles index.
     */
    private val subPages = ArrayList<BaseHomeSubPage<*>>()

    /**
     * Holds the header state that hotHomePageFragment reports. It starts at 1 and is changed only
     * by that callback.
     */
    var currentPosition = 1

    /**
     * Reports the newly selected page's type with the flag "1", then repaints the titles. While
     * ConstantCacha.isXBCharge is set and isReCharge is not, the pager is forced back to index 1,
     * and selecting index 1 shows FirstChargeDialog. For example, a swipe to page 3 reports page 3
     * and jumps back to 1. Setting the item from another position normally reselects page 1
     * through this same listener. Every branch ends in refreshTitleColors.
     */
    override fun onPageSelected(position: Int) {
        viewModel.reportLiveListStatistics(subPages[position].getPageType(), "1")
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            vpHomePages.currentItem = 1
            if (position == 1) {
                FirstChargeDialog().show(childFragmentManager)
                if (currentPosition == 0) {
                    refreshTitleColors()
                } else {
                    refreshTitleColors()
                }

            }
        } else {
            if (position == 1 && currentPosition == 0) {
                refreshTitleColors()
            } else {
                refreshTitleColors()
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Returns at once while ivSearch is null, so it can be called before the view exists, for
     * example from setUserVisibleHint. Otherwise it paints the title at the pager's current index
     * in the selected color and all other titles in the normal color, choosing night or day
     * colors.
     */
    fun refreshTitleColors() {
        if (ivSearch == null) return
        ivSearch.setImageResource(themeConfig.searchIcon)
        val currentItem = vpHomePages.currentItem
        for (titleView in titleViews) {
            // The position comes from indexOf, so it matches the pager index only while titleViews
            // holds each tab exactly once, in tab order.
            if (titleViews.indexOf(titleView) == currentItem) {
                if (DarkModeManager.isDarkMode()) {
                    titleView.setTextColor(resources.getColor(R.color.color_13_text_night))
                } else {
                    titleView.setTextColor(resources.getColor(R.color.color_dark))
                }
            } else {
                if (DarkModeManager.isDarkMode()) {
                    titleView.setTextColor(resources.getColor(R.color.color_12_text_night))
                } else {
                    titleView.setTextColor(resources.getColor(R.color.color_9B9B9B))
                }
            }
            // The title view uses normalColor and selectedColor on its own during later selection
            // transitions. They are reset here so those transitions match the current dark-mode
            // setting.
            if (DarkModeManager.isDarkMode()) {
                titleView.normalColor = resources.getColor(R.color.color_12_text_night)
                titleView.selectedColor = resources.getColor(R.color.color_13_text_night)
            } else {
                titleView.normalColor = resources.getColor(R.color.color_9B9B9B)
                titleView.selectedColor = resources.getColor(R.color.color_dark)
            }
        }
    }

    /**
     * Wires four observers, all tied to this fragment's lifecycle. Two of them form the room-entry
     * chain started by the gift tap.
     */
    override fun observeLiveData() {
        // The value is asserted non-null. A true isShowDailyDraw shows and wires the badge; false
        // hides it.
        viewModel.configLiveModel.observe(this, object : Observer<ConfigBean> {
            override fun onChanged(t: ConfigBean?) {
                if (t!!.isShowDailyDraw) {
                    showDailyDraw()
                } else {
                    mainWebpView.visibility = View.GONE
                }
            }
        })
        viewModel.wxConfigLiveModel.observe(this, object : Observer<ConfigBean> {
            override fun onChanged(t: ConfigBean) {
                // EnvironmentConfig.isFirstOpen is cleared before loading, so later emissions skip
                // this block. The WebView is built on the application context with DOM storage,
                // database and app cache under cacheDir/web_cacha. It loads the card href with app
                // id and channel appended as query parameters and is never added to a layout.
                if (EnvironmentConfig.isFirstOpen) {
                    EnvironmentConfig.isFirstOpen = false
                    val webView = CompatWebView(mContext.applicationContext)
                    webView.clearCache(true)
                    webView.settings.domStorageEnabled = true
                    webView.settings.databaseEnabled = true
                    webView.settings.setAppCacheEnabled(true)
                    val cacheDirPath = mContext.cacheDir.absolutePath + File.separator + "web_cacha"
                    webView.settings.setAppCachePath(cacheDirPath)
                    webView.loadUrl(t.golden_autumn_card.href + "?app=" + BaseApplication.getAppId() + "&tune=" + BaseApplication.getChanic())

                }
                // When wxGuide is null, nothing below runs and the stored claim phase keeps its
                // earlier value.
                t.run {
                    t.wxGuide?.run {
                        //获取配置数据
                        if (config != null && config.size > 0) {
                            // Only a non-empty config list is saved as JSON under the new-account
                            // preferences. An empty or null list leaves any earlier saved value in
                            // place.
                            val jsonStr = JSON.toJSONString(config)
                            SpUtil.getInstance(SPConstant.NewAccount.spName)
                                .putString(SPConstant.NewAccount.KEY_CONFIG_STEP, jsonStr)
                        }
                        //新手引导流程: 1 弹窗; 2、3 角标动画
                        ConstantCacha.newPersonClaimPhase = step
                        // onResume reads newPersonClaimPhase again to decide whether the gift
                        // animation plays after returning to this screen.
                        ConstantCacha.newPersonIsFirstInRoom = t.enterRoomFlag
                        lifecycleScope.launch {
                            // This runs in lifecycleScope, so it is cancelled if the fragment is
                            // destroyed during the 1500 ms wait, and no dialog or animation starts
                            // afterwards. While the fragment is not resumed the dialog is held, so
                            // it is not shown after the state was saved.
                            delay(1500)
                            // With step 1, the gift dialog is shown, and the animation starts only
                            // after its negative button is pressed. Steps 2 and 3 start the
                            // animation directly. Any other step does nothing here.
                            if (step == 1) {
                                val wxNewAccountGiftDialog = WXNewAccountGiftDialog()
                                wxNewAccountGiftDialog.setDefaultListener(object :
                                    BasePNdialogFragment.BasePNdialogListener<Any> {
                                    override fun onDialogNegativeClick(
                                        dialog: DialogFragment,
                                        any: Any
                                    ) {
                                        super.onDialogNegativeClick(dialog, any)
                                        updateGiftAnimation(lottieNewAccountGift, true)
                                    }
                                })
                                whenResumed { wxNewAccountGiftDialog.show(parentFragmentManager) }
                            } else if (step in 2..3) {
                                updateGiftAnimation(lottieNewAccountGift, true)
                            }
                        }
                    }
                }

            }
        })
        // Opens the viewer live room with the live model and the enter data. The room list passed
        // along is always a new, empty list.
        enterRoomVm.entenModelLiveData.observe(this, object : Observer<EnterRoomVm.EnterRoomWrap> {
            override fun onChanged(t: EnterRoomVm.EnterRoomWrap?) {
                t?.run {

                    val list: ArrayList<Any> = ArrayList()
                    val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", this.liveModel)
                        .withSerializable("entenModel", this.entenModel)
                        .withSerializable("ROOM_LIST", list)
                    PRouter.navigate(
                        requireContext(),
                        postcard, null
                    )

                }
            }
        })

        // This is the second step of the gift tap. A room found by getSuitRoom is passed to
        // startEnterRoom, whose result reaches the observer above.
        goRoomViewModel.liveRoomListLiveData.observe(this, object : Observer<LiveModel> {
            override fun onChanged(t: LiveModel?) {
                t?.run {
                    enterRoomVm.startEnterRoom(t)
                }
            }
        })


    }

    /**
     * Passing true makes the view visible and plays newaccount.json in an endless loop, with
     * images read from the newaccount asset folder. Passing false hides the view and cancels the
     * animation. The animation source is set again on every call with true.
     */
    private fun updateGiftAnimation(lottieNewAccountGift: LottieAnimationView, status: Boolean) {
        if (status) {
            with(lottieNewAccountGift) {
                visibility = View.VISIBLE
                setImageAssetsFolder("newaccount")
                setAnimation("newaccount.json")
                loop(true)
                playAnimation()
            }

        } else {
            with(lottieNewAccountGift) {
                visibility = View.GONE
                cancelAnimation()
            }
        }
    }

    /**
     * Opens WebUrlConfig.SIGN_IN in a WebDialogFragment on the child fragment manager. It is
     * reached from the sign view's openSignWeb callback.
     */
    fun showSignInDialog() {
        val webTransportModel = WebTransportModel()
        webTransportModel.url = WebUrlConfig.SIGN_IN
        val instance = WebDialogFragment.newInstance()
        instance.setTransportModel(webTransportModel)
        instance.show(childFragmentManager)
    }

    /**
     * Filled by navigatorAdapter.getTitleView, one view per tab, and read by refreshTitleColors.
     */
    var titleViews = ArrayList<ScaleTransitionPagerTitleView>()

    /**
     * Forwards to resumeAdapters on the hot page. It needs initData to have run first.
     */
    fun refreshHotHomePage() {
        hotHomePageFragment.resumeAdapters()
    }

    /**
     * Forwards to pauseAdapters on the hot page.
     */
    fun reloadHotHomePage() {
        hotHomePageFragment.pauseAdapters()
    }

    /**
     * The insertion order defines the page index: 0 Focuson, 1 hot, 2 daily, 3 LTf, 4 CYf,
     * 5 Newest.
     * initView reads subPages for the adapter and offscreen limit, so this list must be filled
     * first.
     */
    override fun initData(argments: Bundle?) {
        hotHomePageFragment = HotHomePageFragment()
        subPages.add(FocusonFragment())
        subPages.add(hotHomePageFragment)
        subPages.add(DailyListFragment())
        subPages.add(LTfRoomFragment())
        subPages.add(CYfRoomFragment())
        subPages.add(NewestFragment())

        // Each sub-page's refresh result, and whether it had data, is forwarded to the single
        // registered refreshListener.
        subPages.forEach {
            it.setRefreshListener(object : BaseHomeSubPage.RefreshListener {
                override fun onRefresh(isHasData: Boolean) {
                    refreshListener!!.onRefresh(isHasData)
                }

            })
        }
        // Header changes on the hot page store the new position in currentPosition and repaint the
        // tab titles.
        hotHomePageFragment.setChangeListenerNotNull(object : HotHomePageFragment.ChangeListener {
            override fun onHeaderStateChanged(position: Int) {
                currentPosition = position
                if (currentPosition == 0) {
                    refreshTitleColors()
                } else {
                    refreshTitleColors()
                }
            }
        })

        // Opening the sign page shows the sign-in web dialog. Finishing sign-in reloads the common
        // user config through the view model.
        signView.setOnCallback(object : SignView.CallBackSign {
            override fun openSignWeb() {
                showSignInDialog()
            }

            override fun signOver() {
                viewModel.loadCommonUserConfig()
            }
        })
    }

    /**
     * Reads the last watched room from the lastliveRoome preferences. When the room JSON is
     * non-empty and isShow is not false (it defaults to true), the room is parsed and shown, and
     * the banner becomes visible 300 ms later; otherwise the banner is hidden at once. Then the
     * sign view is refreshed. The gift animation plays for claim phases 1 to 3; phase 0 or 4, for
     * example, hides it.
     */
    override fun onResume() {
        super.onResume()
        val lastRoomJson =
            SpUtil.getInstance("lastliveRoome").getString("room", "")
        val isShow =
            SpUtil.getInstance("lastliveRoome").getBoolean("isShow", true)
        LogUtil.debug("lastLive $lastRoomJson")
        if (!TextUtils.isEmpty(lastRoomJson) && isShow) {
            val liveModel = JsonUtil.fromJson(lastRoomJson, LiveModel::class.java)

            lastLiverRoom.showLastRoom(liveModel, getSupportFM())
            lastLiverRoom.postDelayed(object : Runnable {
                override fun run() {
                    lastLiverRoom.visibility = View.VISIBLE
                }
            }, 300)

        } else {
            lastLiverRoom.visibility = View.GONE
        }
        signView.refresh()
        ConstantCacha.newPersonClaimPhase.run {
            if (this in 1..3) {
                updateGiftAnimation(lottieNewAccountGift, true)
            } else {
                updateGiftAnimation(lottieNewAccountGift, false)
            }
        }

    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    fun registerRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    /**
     * Setting offscreenPageLimit to the page count keeps all six sub-pages alive once created. The
     * start page is 2 when the login model has jyInviteInfo with is_jylive equal to 1, and 1
     * otherwise. The login model is asserted non-null.
     */
    override fun initView(rootView: View?) {
        // pre_add follows this fragment's lifecycle and is given the current user id as a string.
        lifecycle.addObserver(pre_add)
        adjustStatusBarHeight()
        pre_add.setUid(UserInfoManager.getUserId().toString())
        vpHomePages.offscreenPageLimit = subPages.size

        val commonFragmentPagerAdapter = CommonPagerAdapter(subPages, supportFM)
        vpHomePages.adapter = commonFragmentPagerAdapter
        initMagicIndicator()
        ViewPagerHelper.bind(miHomeTabs, vpHomePages)
        if (UserInfoManager.getLoginModel()!!.jyInviteInfo != null && UserInfoManager.getLoginModel()!!.jyInviteInfo.is_jylive == 1) {
            vpHomePages.currentItem = 2
        } else {
            vpHomePages.currentItem = 1
        }
        // The listener is added after the start page is set, so that first selection does not
        // reach onPageSelected.
        vpHomePages.addOnPageChangeListener(this)
        // A tourist user (is_tourist equal to 1) gets the bind dialog instead. Any other user, or
        // no user info at all, starts the room search whose result flows through the two chained
        // observers.
        lottieNewAccountGift.setOnClickListener {
            UserInfoManager.getUserInfo()?.run {
                if (is_tourist == 1) {
                    WxBindWxDialog().show(parentFragmentManager, "wx")
                    return@setOnClickListener
                }
            }
            goRoomViewModel.getSuitRoom()
        }
        //配置刷新 获取新人相关配置
        viewModel.loadWxNewConfig()
        //切换账号时重新刷新配置
        UserStatusMonitor.register(userStatusListener, true)
    }

    /**
     * Only an account switch reacts, by reloading the new-account config; login and logout do
     * nothing. The listener is registered in initView and passed again with false in onDestroy.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onLoginOut() {
        }

        override fun onLogin(loginModel: LoginModel) {
        }

        override fun onSwitch(loginData: LoginModel) {
            viewModel.loadWxNewConfig()
        }
    }

    /**
     * Sizes the placeholder view to the status bar height so the content starts below the bar.
     * This is done only on KitKat and later.
     */
    private fun adjustStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var params =
                view_home_status.getLayoutParams() as RelativeLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(activity)
            view_home_status.setLayoutParams(params)
        }
    }


    /**
     * A scroll pivot of 0.7 sets the horizontal point the navigator scrolls the selected title
     * toward. The adapter supplies the titles and the indicator.
     */
    fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.setAdapter(navigatorAdapter)
        miHomeTabs.setNavigator(commonNavigator)
    }


    /**
     * The tab count comes from tabTitles. Each title is 22dp text with 3dp side padding, starts
     * with the day colors, and selects its own page when tapped.
     */
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int = tabTitles.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.text = tabTitles[index]
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            val dp = ViewUtil.dp2px(3f)
            simplePagerTitleView.setPadding(dp, 0, dp, 0)
            LogUtil.debug("getTitleView indexv--> $index")
            // The navigator requests the title views in tab order, so index 0 starts a new list
            // and titleViews holds each current tab once.
            if (index == 0) titleViews.clear()
            titleViews.add(simplePagerTitleView)
            // These are the day colors; refreshTitleColors overwrites them when dark mode is on.
            simplePagerTitleView.normalColor = resources.getColor(R.color.color_9B9B9B)
            simplePagerTitleView.selectedColor = resources.getColor(R.color.color_dark)
            simplePagerTitleView.setOnClickListener { vpHomePages.currentItem = index }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator = QiliaoIndicator(context)
    }


    /**
     * Both buttons are handled in onClick, matched by view identity.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        ivSearch.setOnClickListener(this)
        ivService.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            ivSearch -> {

                // Checks the same charge flags as onPageSelected. While they are set,
                // FirstChargeDialog replaces the search screen.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                    FirstChargeDialog().show(childFragmentManager)
                } else {
                    PRouter.navigate(requireContext(), "/search/search")
                }

            }
            ivService -> {
                // The statistic call is subscribed only to trigger it. Its result and a failure
                // are ignored.
                ReposityManager.getInstance().getReposity(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf")
                    .subscribe({ }, { })

                // Opens customer-service chat with the user's uid, nickname and avatar, each null
                // when there is no user info. It also sends a device string made of brand plus
                // build version, and the app id and channel.
                val userInfo: UserInfo? = UserInfoManager.getUserInfo()
                val customerService = CustomerserviceManager.getInstance()
                customerService.openChat(
                    context?.applicationContext, userInfo?.uid, userInfo?.nickname,
                    userInfo?.avatar, "", "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 ${BaseApplication.getAppId()}渠道 ${BaseApplication.getChanic()}"
                )
            }
        }
    }

    /**
     * Refreshes the sub-page at the pager's current index. When the pager is null the position is
     * -1 and nothing is refreshed.
     */
    fun refreshCurrentPage() {
        val position = vpHomePages?.currentItem ?: -1
        if (position >= 0) {
            subPages[position].refreshPage()
        }
    }

    /**
     * Switches to the page the event names. No thread mode is given, so EventBus delivers the
     * event on the posting thread.
     */
    @Subscribe
    fun onEvent(event: EventCurrentFragment) {
        vpHomePages.currentItem = event.position;

    }

    /**
     * Registering here pairs with unregistering in onDestroy, so events arrive for the fragment's
     * whole life, not just while its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this);
    }

    /**
     * Unregisters events, stops the sign view's timer while that view still exists, and passes the
     * status listener again with false, before the base destroy runs.
     */
    override fun onDestroy() {
        unregisterEventBus(this)
        if (signView != null) signView.stopTimer()
        UserStatusMonitor.register(userStatusListener, false)
        super.onDestroy()

    }

    /**
     * Implemented by the owner of this fragment to receive the refresh results forwarded from
     * every sub-page.
     */
    interface RefreshListener {
        fun onRefresh(isHasData: Boolean)
    }


    /**
     * Runs on the main thread. Only the START_REFRESH_LIVE message matters, and the banner reloads
     * only while it and all its ancestors are visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLast(messageEvent: MessageEvent) {
        if (messageEvent.message.equals("START_REFRESH_LIVE")) {
            LogUtil.debug("refresh_last")
            if (lastLiverRoom.isShown) {
                lastLiverRoom.refresh()
            }
        }
    }

    /**
     * Shows the animated badge and sets a fresh click listener on every call; a tap opens the
     * FLOWER_DRAW page with bury type 18. Each call also sends a statistic whose result and
     * failure are ignored.
     */
    fun showDailyDraw() {

        mainWebpView.visibility = View.VISIBLE
        LogUtil.debug("refresh_DAILY_DRAW")
        mainWebpView.loadRes(R.drawable.day_lucy)
        mainWebpView.setAutoPlay(true)
        mainWebpView.setOnClickListener {
            BuryPointHelper.buryStatistic(18)
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.FLOWER_DRAW
            webTransportModel.burType = 18
            val instance = WebDialogFragment.newInstance()
            instance.setTransportModel(webTransportModel)
            instance.show(childFragmentManager)
        }
        ReposityManager.getInstance().getReposity(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.getUserId(), "2", "mrhl")
            .subscribe({ }, { })
    }

    /**
     * Repaints the titles when the fragment becomes visible, before the base call runs.
     * refreshTitleColors does nothing while the view is missing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            refreshTitleColors()
        }

        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

/*
 * Runs the main screen: a five-page ViewPager driven by a custom bottom tab bar, plus a left
 * drawer that holds MeFragment. onActivityCreateStart sets up the app-wide services (emotion
 * cache, customer service, crash reporting, media, beautify, live licence, IM). setViewData and
 * initView then start the ViewModel loads, and the observers wired in observeLiveData turn their
 * results into dialogs, navigation or flags in ConstantCacha. Page selection, tab clicks and
 * updateTabIcons/resetTabIcons together keep the pager position and the highlighted tab in step.
 * homeSelected, rotateAnimator and the ConstantCacha charge flags are shared between the click
 * handlers and the page listener. The IM login callback, the user status listener and the game IM
 * callback are registered during setup and released in onDestroy.
 */
package com.talbevia.live.activity.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.viewpager.widget.ViewPager

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.GuideMaotaiDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.hapi.player.video.list.ListEngineManager
import com.quararen.beautify.BeautifyManager
import com.quararen.beautify.BeautyConfig
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.game.GameImManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.InLocalAccountBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.constants.UserType
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.GoldAnchorHelper
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.IMManager
import com.galmeto.im.SdkConfig
import com.galmeto.im.UserinfoProvider
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.makefriend.ChatUpFragment
import com.galmeto.makefriend.MakeFriendFragment
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.entrance.RootFragment
import com.galmeto.moudule.user.MeFragment
import com.snail.antifake.jni.EmulatorDetectUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.rtmp.TXLiveBase

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * @Description:    主页
 */
@Route(path = "/main/main")
class MainActivity : BaseActivity<MainViewModel>(), BaseDialogFragment.BaseDialogListener, MeFragment.SideMenuListener {

    /**
     * Set to supportFragmentManager in initView and used there only to add MeFragment to the side
     * menu container.
     */
    lateinit var fragmentManager: FragmentManager
    /**
     * Created in initView; refreshGuild switches it between normal and guild mode, so refreshGuild
     * must not run before initView.
     */
    lateinit var roomFragment: RootFragment
    lateinit var momentFragment: MomentFragment
    lateinit var hotHomePageFragment: HotHomePageFragment
    /**
     * Pages 2 and 3 of the pager; onPageSelected calls refresh() on them each time their page is
     * selected.
     */
    lateinit var makeFriendFragment: MakeFriendFragment
    lateinit var chatUpFragment: ChatUpFragment
    /**
     * A single instance reused by the page listener and the home tab click, which both check
     * isAdded so the same fragment is never shown twice at once; its callback enters a random
     * room.
     */
    lateinit var firstChargeDialog: FirstChargeDialog
    private lateinit var pageAdapter: CommonPagerAdapter
    /**
     * Becomes true after the home tab is tapped and false when any other page is selected. A tap
     * while it is already true counts as a second tap, which refreshes the home page; it also
     * picks the refresh-style icon in resetTabIcons.
     */
    var homeSelected = false
    /**
     * Holds the most recent home-icon spin; the other tab clicks cancel it, and its listener puts
     * the rotation back to 0.
     */
    var rotateAnimator: ObjectAnimator? = null
    /**
     * List order fixes the pager positions: 0 home, 1 moments, 2 make friend, 3 accost, 4
     * messages.
     */
    private var pageFragments = ArrayList<Fragment>()
    /**
     * Obtained from the activity's ViewModel store, so any fragment asking the activity for
     * DynamicPageVm gets this same instance; it is told whether page 1 is the one selected.
     */
    private val mDynamicPageVm by lazy {
        ViewModelProviders.of(this).get(DynamicPageVm::class.java)
    }
    /**
     * Instance used only for the unselected home icons; the isTabTheme switch is read from
     * ThemeConfig's companion.
     */
    val themeConfig = ThemeConfig()

    /**
     * Each observer is bound to this activity's lifecycle, and most return early on a null
     * payload. The data arrives from the load calls made in setViewData and initView.
     */
    override fun observeLiveData() {
        viewModel.updateData.observe(this, Observer {
            it ?: return@Observer
            // The update helper is given this app's file provider authority, built from the
            // package name; it then shows the update prompt for the received data.
            UpdateHelper.init(this, "$packageName.fileProvider")
                .showUpdate(it, false)
        })
        viewModel.newPersonData.observe(this, Observer {
        })
        viewModel.maotaiGuideData.observe(this, Observer {
            // Even when no guide data arrives, initAccountData still runs, so the invite and
            // youth-mode dialogs do not depend on this response.
            it ?: run {
                initAccountData()
                return@Observer
            }
            //选秀标签
            ConstantCacha.isMaotaiTune = it.isMaotaiTune()
            // Both flags go into the shared ConstantCacha before initAccountData runs; the
            // purchase prompt below only looks at isMaotaiTune and isBuy.
            ConstantCacha.isBuy = it.isBuy()
            initAccountData()
            if (ConstantCacha.isMaotaiTune) {
                //判断是都算已展示过购买弹窗
                val shopList = JSONArray.parseArray(
                    SpUtil.getInstance(SPConstant.MaoTai.spName)
                        .getString(SPConstant.MaoTai.KEY_HAS_SHOW),
                    InLocalAccountBean::class.java
                )
                // type becomes true when the stored list holds an entry whose account equals the
                // current user id in string form. If nothing is stored or nothing parses, shopList
                // is null, the ?. skips the loop and type stays false.
                var type = false
                shopList?.forEach { shop ->
                    if (shop.getAccount() == "${UserInfoManager.getUserId()}") {
                        type = true
                        // return@forEach leaves only the current lambda call, so the loop keeps
                        // going; type cannot turn false again, so the result does not change.
                        return@forEach
                    }
                }
                //未购买&&未展示过挽留弹窗，在主页停留4s，展示购买弹窗
                // While the screen is not resumed the dialog is held: it comes once the user is
                // back, never after the state was saved.
                if (!type && ConstantCacha.isBuy == 0) {
                    // lifecycleScope cancels this coroutine when the activity is destroyed, so a
                    // screen closed during the 4000 ms delay shows nothing. whenResumed then
                    // suspends until the activity is RESUMED before showing the dialog.
                    lifecycleScope.launch {
                        delay(4000L)
                        whenResumed {
                            GuideMaotaiDialog().show(
                                supportFragmentManager, "guideMaotaiDialog"
                            )
                        }
                    }
                }
            }
        })
        viewModel.rechargeData.observe(this, Observer {
            it ?: return@Observer
            // isReCharge feeds the first-charge gate: onPageSelected, the home tab click and
            // onResume all read it.
            ConstantCacha.isReCharge = it.isRecharge()
        })
        viewModel.signData.observe(this, Observer {
            it ?: return@Observer
            SignDialog.newInstance(it).show(supportFM)
        })
        viewModel.enterRoomData.observe(this, Observer {
            it ?: return@Observer
            // The room screen receives an empty room list, so it has no neighbouring rooms to
            // offer.
            val roomList = arrayListOf<LiveModel>()
            // This data comes from viewModel.enterRoom, which onNewIntent calls. The first value
            // of the pair is the LiveModel and the second is the entry model handed to the room
            // screen.
            val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", it.getFirstModel())
                .withSerializable("entenModel", it.getSecondModel())
                .withSerializable("ROOM_LIST", roomList)
            PRouter.navigate(this, postcard, null)
        })
        viewModel.activeData.observe(this, Observer {
            it ?: return@Observer
            ActiveDialog.newInstance(it).show(supportFM)
        })
        viewModel.noticeData.observe(this, Observer { })
        viewModel.countData.observe(this, Observer { })
        // The gift type decides whether the socket connection is opened; see handleGiftType.
        viewModel.giftTypeData.observe(this, Observer { handleGiftType(it) })
        viewModel.allowEmulatorData.observe(this, Observer {
            // The warning appears only when the server does not allow emulators and the local
            // detector reports one. Confirming it opens login, logs out with code 1 and finishes
            // this screen.
            if (!it && EmulatorDetectUtil.isEmulator(this@MainActivity)) {
                CommonTipDialog.newInstance(
                    "提示",
                    "检测到您正在使用模拟器，请用手机登录",
                    false, "确定"
                ).setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        PRouter.navigate(ActivityManager.getInstance().topActivity, "/login/login")
                        EnvironmentConfig.onLogout(1)
                        finish()
                    }
                }).show(supportFM)
            }
        })
    }

    private fun handleGiftType(type: Int?) {
        LogUtil.debug("ws socket是否需要使用：$type")
        // Receiving null here throws, because of the !! operator. Any value is stored globally
        // before the socket check runs.
        ConstantCacha.GIFT_TYPE = type!!
        // A socket is created only for gift types 1 or 2 and only when the current instance is not
        // yet authenticated, so a repeated emission of 1 does not reconnect an authed socket. The
        // user id is turned into a string by concatenating it with "".
        if ((type == 1 || type == 2) && !SocketIOUtilsNew.getInstance().authed) {
            SocketIOUtilsNew.getInstance().onCreateSocket("" + UserInfoManager.getUserId(), UserInfoManager.getUserToken())
        }
    }

    /**
     * Runs the one-time SDK setup in sequence: emotion cache, customer service, crash reporting,
     * media, beautify, the live licence, then IM.
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        LogUtil.debug("MainActivity --- onActivityCreateStart")
        //初始化表情图片缓存
        EmotionHelper.getInstance().initEmotionCache()
        // When either customer service key is empty, only the receiver-based init is done; the
        // full init needs both the app key and the group id.
        if (TextUtils.isEmpty(EnvironmentConfig.ZHICHI_APP_KEY) || TextUtils.isEmpty(EnvironmentConfig.ZHICHI_GROUP_ID)) {
            CustomerserviceManager.getInstance().initWithReceiver(AppCache.getContext(), null)
        } else {
            CustomerserviceManager.getInstance().init(AppCache.getContext(), EnvironmentConfig.ZHICHI_APP_KEY, EnvironmentConfig.ZHICHI_GROUP_ID)
        }


        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)

        // Because of ?. the chain yields the string "null" when there is no login model, so the
        // crash reporter still receives a user id string.
        CrashReport.setUserId(UserInfoManager.getLoginModel()?.uid.toString())
        MediaManager.init(AppCache.getContext())
        initBeautify()
        TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY)

        // The SDK config (defaults only) and the user info provider are both set before
        // IMManager.getInstance().init is called in initIm.
        IMManager.setSdkConfig(object : SdkConfig() {})
        initIm()
    }

    /**
     * Called both at creation and on every onNewIntent, so each new intent sets the provider again
     * and calls init again.
     */
    private fun initIm() {
        //初始化IM
        IMManager.setUserinfoProvider(object : UserinfoProvider {})
        IMManager.getInstance().init(applicationContext)
    }

    /**
     * 新的意图分发
     * @param intent 意图
     */
    override fun onNewIntent(intent: Intent?) {
        // Expects a parcelable list under "liveModel" and reads index 0 directly, so the list
        // needs at least one element. A room is entered only when that host's uid is not empty.
        super.onNewIntent(intent)
        LogUtil.e("im login start onNewIntent")
        initIm()
        intent?.let {
            val liveModel = intent.getParcelableArrayListExtra<LiveModel>("liveModel")
            liveModel?.let {
                val hasId = liveModel[0].host.uid
                if (!TextUtils.isEmpty(hasId)) {
                    // The ViewModel fetches the entry data; the enterRoomData observer then opens
                    // the viewer room.
                    viewModel.enterRoom(liveModel[0])
                }
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Registers for login status changes, with the matching unregister in onDestroy, then starts
     * the loads whose results arrive through the observers in observeLiveData.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        UserStatusMonitor.register(userSTatusMonitor, true)
        viewModel.loadSignInfo()
        viewModel.loadActiveInfo()
        viewModel.loadMaotaiGuide()
        viewModel.loadGiftType()
        viewModel.checkEmulator()
        viewModel.loadNewPersonInfo()
        viewModel.checkRecharge()
        viewModel.loadNotice()
        viewModel.loadCount()
        viewModel.checkUpdate()
        viewModel.uploadLocation()

        RoomStartCheckHelper(this).check()
        // Each start of this screen writes isShow = true to these four preference files.
        val lastliveRoome = SpUtil.getInstance("lastliveRoome")
        lastliveRoome.putBoolean("isShow", true)
        val fortifiedDialog = SpUtil.getInstance("fortifiedDialog")
        fortifiedDialog.putBoolean("isShow", true)
        val flower = SpUtil.getInstance("flowerNoticeDialog")
        flower.putBoolean("isShow", true)
        val floatSpUtil = SpUtil.getInstance("sendMsgFloat")
        floatSpUtil.putBoolean("isShow", true)

        // The flag is set to true each time this screen is set up.
        SpUtil.getInstance(SPConstant.User.spName).putBoolean("yiyuanbixin", true)

        // Requires a login model, because of the !! operator. The gift shell flag changes only
        // when the server field is non-empty: "1" turns it on and any other non-empty value turns
        // it off.
        if (!TextUtils.isEmpty(UserInfoManager.getLoginModel()!!.room_show_newshell)) {
            EnvironmentConfig.isUseGiftShell =
                UserInfoManager.getLoginModel()!!.room_show_newshell == "1"
        }
    }

    //美颜模块初始化
    fun initBeautify() {
        // The license file sits under the app cache directory; it is used only when it exists and
        // is longer than 16 bytes, otherwise an empty path is set.
        val path = application.cacheDir.absolutePath + File.separator + "sensearlic" +
                File.separator + "SenseAR_Android.lic"
        val file = File(path)
        val config = BeautyConfig()
        LogUtil.debug("path--> $path")
        if (file.exists() && file.length() > 16) {
            config.setLicensePath(path)
        } else {
            config.setLicensePath("")
        }
        config.setPreviewSize("640x480")
        config.setCaptureSize("1280x720")
        // 过滤掉7.0及以下设备
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // 小于8.0的vivo，oppo手机不能初始化
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && (Build.BRAND.toLowerCase().contains("vivo")
                        || Build.BRAND.toLowerCase().contains("oppo"))) {
                // Returning here leaves EnvironmentConfig.IS_BEAUTY_INIT as it was. SDK_INT must
                // be above N, which is 24. With SDK 25 on a vivo or oppo brand, init is skipped;
                // with SDK 26 it runs; with SDK 24 it never runs, whatever the brand.
                return
            }
            // Stores whether beautify init succeeded, so other code can check before using it.
            EnvironmentConfig.IS_BEAUTY_INIT = BeautifyManager.init(this, config)
        }
    }

    @SuppressLint("CheckResult")
    fun refreshGuild() {
        // Fetches the user's organize type, stores it in GuildInfoManager and reads it back with
        // !!. Normal users get normal mode and the other types get guild mode. The foot background
        // changes only when pager page 2 is showing, and a failed request leaves everything
        // unchanged.
        ReposityManager.getInstance()
            .getReposity(UserReposity::class.java)
            .getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({
                GuildInfoManager.updateOrganizeUserType(it)
                val organizeUserType = GuildInfoManager.getOrganizeUserType()!!
                if (organizeUserType.organize_user_type == UserType.Normal.type) {
                    roomFragment.showNormalMode()
                    if (mainPager.currentItem == 2) {
                        ivFootBack.setBackgroundResource(R.color.main_foot_back)
                    }
                } else {
                    roomFragment.showGuildMode()
                    if (mainPager.currentItem == 2) {
                        ivFootBack.setBackgroundResource(R.color.color_main_back)
                    }

                }
            }, {
                // "刷新公会对象失败"
            })
    }

    /**
     * Builds the dialogs, pager pages, tab listeners and drawer, then registers the IM login
     * callback. Member fragments must be created here before the page listener can call refresh on
     * them.
     */
    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Created before any listener that may show it.
        firstChargeDialog = FirstChargeDialog()
        firstChargeDialog.setCallback(object : FirstChargeDialog.ChargeCallback {
            override fun hasCharge() {
                this@MainActivity.enterRandomRoom()
            }
        })
        //状态栏和app完美融合
        StatusBarUtil.transparentStatusBar(this)
        // With a navigation bar present, the translucent navigation flag is cleared so the bar is
        // not drawn over the content.
        if (OsInfoUtil.hasNavigationBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        if (EnvironmentConfig.privacyDialogShow) {
            // Accepting stores the current privacy update time and only then clears the show flag
            // and resets the time to "0"; in the reverse order "0" would be stored. Declining
            // opens a second confirmation dialog.
            ProtocolTipDialog.TipBuild()
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDismiss(dialog: DialogFragment, any: Any) {
                        super.onDismiss(dialog, any)
                    }

                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        SpUtil.getInstance(SPConstant.Protocol.spName)
                            .putString(
                                SPConstant.Protocol.KEY_PROTOCAL,
                                EnvironmentConfig.privacysc_update_time
                            )
                        EnvironmentConfig.privacyDialogShow = false
                        EnvironmentConfig.privacysc_update_time = "0"
                    }

                    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                        // The second prompt's accept does the same store-then-reset sequence and
                        // also dismisses the first dialog, which is captured as dialog in the
                        // outer listener.
                        ProtocolAgainTipDialog.TipBuild()
                            .setListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                    super.onDialogNegativeClick(dialog, any)
                                }

                                override fun onDismiss(dialog: DialogFragment, any: Any) {
                                    super.onDismiss(dialog, any)
                                }

                                override fun onDialogPositiveClick(dialog2: DialogFragment, any: Any) {
                                    SpUtil.getInstance(SPConstant.Protocol.spName)
                                        .putString(
                                            SPConstant.Protocol.KEY_PROTOCAL,
                                            EnvironmentConfig.privacysc_update_time
                                        )
                                    EnvironmentConfig.privacyDialogShow = false
                                    EnvironmentConfig.privacysc_update_time = "0"
                                    dialog.dismiss()
                                }
                            }).build().show(supportFM)
                    }
                }).build().show(supportFM)
        }

        viewModel.loadAppConfig()
        viewModel.loadThemeConfig()
        viewModel.resources
        viewModel.loadGameConfig()

        // Removing the window background leaves the layout to draw all of the screen's background.
        window.setBackgroundDrawable(null)

        GameImManager.initLoginCallback()
        roomFragment = RootFragment()
        momentFragment = MomentFragment()
        hotHomePageFragment = HotHomePageFragment()
        makeFriendFragment = MakeFriendFragment()
        chatUpFragment = ChatUpFragment()
        // Only HomeFragment is created inline, so later code reaches it by casting
        // pageFragments[0].
        pageFragments.add(HomeFragment()) //首页
        pageFragments.add(momentFragment)      //动态
        pageFragments.add(makeFriendFragment)  //交友
        pageFragments.add(chatUpFragment)      //搭讪
        pageFragments.add(ConversationListFragment())//消息
        // The home page reports whether its list is scrolled away from the top: the home tab then offers a refresh.
        (pageFragments[0] as HomeFragment).registerRefreshListener(object : HomeFragment.RefreshListener {
            override fun onRefresh(isHasData: Boolean) {
                // The refresh icon also requires the pager to be on page 0, so a report that
                // arrives while another tab is showing hides it.
                ivHomeRefresh.visibility = if (isHasData && mainPager.currentItem == 0) View.VISIBLE else View.GONE
            }
        })


        fragmentManager = supportFragmentManager
        val meFragment = MeFragment()
        // The MeFragment is committed even if the state was already saved, so the drawer content
        // is added in either case.
        fragmentManager.beginTransaction()
            .add(R.id.sideMenu, meFragment, "meFragment")
            .show(meFragment)
            .commitAllowingStateLoss()
        meFragment.setSideMenuListener(this)
        // The limit equals the page count, which keeps all five fragments in memory while the user
        // switches tabs.
        mainPager.setOffscreenPageLimit(pageFragments.size)
        pageAdapter = CommonPagerAdapter(pageFragments, supportFM)
        mainPager!!.adapter = pageAdapter
        // The pager opens on page 1. Because the page listener is added afterwards, the tab icons
        // for page 1 are set by hand here.
        mainPager!!.currentItem = 1
        updateTabIcons(1)

        mainPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab bar matched to the page. Pages 2 and 3 refresh their content each time
            // they are selected, and the moments ViewModel is told whether page 1 is the current
            // page.
            override fun onPageSelected(position: Int) {
                LogUtil.debug("onPageSelected--> $position")
                if (position != 0) homeSelected = false
                if (position == 2) {
                    makeFriendFragment.refresh()
                }
                //进入搭讪刷新界面
                if (position == 3) {
                    chatUpFragment.refresh()
                }
                // Gate: isXBOtherCharge true and isReCharge false. A swipe to page 0 then opens
                // the first-charge dialog and sends the pager back to page 1. In every other case
                // the selected page is highlighted.
                if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge &&
                    position == 0
                ) {
                    if (!firstChargeDialog.isAdded) {
                        firstChargeDialog.show(supportFragmentManager)
                    }
                    updateTabIcons(1)
                    mainPager.setCurrentItem(1)
                } else {
                    updateTabIcons(position)
                    mainPager.setCurrentItem(position)
                }
                mDynamicPageVm.setDynamicSelected(position == 1)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // A tap while the first-charge gate is active only shows the dialog. Otherwise the tab
        // switch runs inside the callback passed to GoldAnchorHelper.
        llHome.setOnClickListener {
            if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge) {
                if (!firstChargeDialog.isAdded) {
                    firstChargeDialog.show(supportFragmentManager)
                }
                return@setOnClickListener
            }
            GoldAnchorHelper.checkBaiduShowRechargeDialog({
                mainPager.setCurrentItem(0)
                llHome.playBounceAnimation()
                // Set on an earlier tap, so this is a repeat tap on the home tab. It turns on auto
                // scroll, refreshes the current home page and, with the tab theme, spins the icon.
                if (homeSelected) {
                    BaseHomeSubPage.autoScroll = true
                    (pageFragments[0] as HomeFragment).refreshCurrentPage()
                    if (ThemeConfig.isTabTheme) {
                        LogUtil.debug("旋转开始")
                        rotateAnimator = ObjectAnimator.ofFloat(
                            ivHome,
                            "rotation",
                            0f,
                            359f
                        )
                        rotateAnimator?.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                ivHome.rotation = 0f
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                ivHome.rotation = 0f
                            }
                        })
                        rotateAnimator?.duration = 500
                        rotateAnimator?.interpolator = LinearInterpolator()
                        // 6 repeats plus the first run gives 7 turns of 500 ms, about 3.5 s in
                        // all. The rotation is set back to 0 when the spin ends or is cancelled.
                        rotateAnimator?.repeatCount = 6
                        rotateAnimator?.repeatMode = ObjectAnimator.RESTART
                        rotateAnimator?.start()
                    }
                }
                // Set after the check, so the first tap only switches to the home tab and later
                // taps refresh it.
                homeSelected = true
            })
        }

        llActive.setOnClickListener {
            BuryPointHelper.buryStatistic(44)
            mainPager.setCurrentItem(1)
            llActive.playBounceAnimation()
            // Cancelling fires onAnimationCancel and then onAnimationEnd, and both put the home
            // icon upright again.
            rotateAnimator?.cancel()
        }

        llFriend.setOnClickListener {
            mainPager.setCurrentItem(2)
            llFriend.playBounceAnimation()
            rotateAnimator?.cancel()
        }

        // The messages tab opens pager position 4 and the accost tab position 3, matching the
        // order of pageFragments.
        llMessage.setOnClickListener {
            mainPager.setCurrentItem(4)
            llMessage.playBounceAnimation()
            rotateAnimator?.cancel()
        }

        llAccost.setOnClickListener {
            mainPager.setCurrentItem(3)
            llAccost.playBounceAnimation()
            rotateAnimator?.cancel()
        }

        ivHeadImg.setOnClickListener {
            drawerMenu.openDrawer(Gravity.LEFT)
        }
        // Users with the lucky draw flag see a web dialog loaded with the lucky draw page.
        if (UserInfoManager.getLoginModel()?.isIsluckydraw() == true) {
            WebViewDailog().apply {
                this.arguments = Bundle().apply {
                    this.putString("fragmentData", WebUrlConfig.LUCKY_TOAST)
                }
            }.show(this.supportFM, "WebViewDailog")
        }
        // Registered with true here and removed with false in onDestroy.
        IMManager.getInstance().registerLoginCallback(imLoginCallback, true)
    }

    @SuppressLint("CheckResult")
    fun enterRandomRoom() {
        ReposityManager.getInstance()
            .getReposity(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "rm")
            .subscribe({
                if (it.isEmpty()) return@subscribe
                // 从前三个直播间中随机进入一个
                val model = it[(0..minOf(2, it.size - 1)).random()]
                enterRoom(model)
            }, {

            })
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        ReposityManager.getInstance()
            .getReposity(LiveReposity::class.java)
            .getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", UserInfoManager.getUserId())
            .subscribe({
                val roomList = arrayListOf<LiveModel>()
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withBoolean("inFromFirstCharge", true)
                    .withParcelable("liveModel", liveModel)
                    .withSerializable("entenModel", it)
                    .withSerializable("ROOM_LIST", roomList)
                PRouter.navigate(this, postcard, null)
            }, {

            })
    }

    /**
     * Called by MeFragment through SideMenuListener to close the left drawer.
     */
    override fun onReturnClick() {
        drawerMenu.closeDrawer(Gravity.LEFT)
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Sets the status bar content style for dark or light mode, then resets every tab and
     * highlights the one for position. A position outside 0..4 only changes the status bar.
     */
    private fun updateTabIcons(position: Int) {
        if (DarkModeManager.isDarkMode()) {
            //设置状态栏上内容颜色
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            //设置状态栏上内容颜色
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        when (position) {
            0 -> {
                // Each branch resets first, so exactly one tab ends up highlighted.
                resetTabIcons()
                ivHome.visibility = View.VISIBLE
                ivHomeUn.visibility = View.GONE
                ivHome.loadRes(R.drawable.botmenu_btn_live_a)
                ivHome.setAutoPlay(true)
                tvHome.setTextColor(resources.getColor(R.color.color_FACD40))
            } //直播
            1 -> {
                resetTabIcons()
                ivActive.visibility = View.VISIBLE
                ivActiveUn.visibility = View.GONE
                ivActive.loadRes(R.drawable.botmenu_btn_moments_a)
                ivActive.setAutoPlay(true)
                tvActive.setTextColor(resources.getColor(R.color.color_FACD40))
            } //动态
            2 -> {
                resetTabIcons()
                ivFriend.visibility = View.VISIBLE
                ivFriendUn.visibility = View.GONE
                ivFriend.loadRes(R.drawable.botmenu_btn_friend_a)
                ivFriend.setAutoPlay(true)
                tvFriend.setTextColor(resources.getColor(R.color.color_FACD40))
            } //今友
            3 -> {
                resetTabIcons()
                ivAccost.visibility = View.VISIBLE
                ivAccostUn.visibility = View.GONE
                ivAccost.loadRes(R.drawable.botmenu_btn_accost_a)
                ivAccost.setAutoPlay(true)
                tvAccost.setTextColor(resources.getColor(R.color.color_FACD40))
            } //搭讪
            4 -> {
                resetTabIcons()
                ivMessage.visibility = View.VISIBLE
                ivMessageUn.visibility = View.GONE
                ivMessage.loadRes(R.drawable.botmenu_btn_new_a)
                ivMessage.setAutoPlay(true)
                tvMessage.setTextColor(resources.getColor(R.color.color_FACD40))
            } //消息
        }
    }

    /**
     * Puts every tab back to its unselected look and hides the home refresh icon. The home icon
     * shows the refresh-style image only when the home tab was already selected and the tab theme
     * is on.
     */
    fun resetTabIcons() {
        if (homeSelected && ThemeConfig.isTabTheme) {
            ivHome.loadRes(themeConfig.getLiveUnRefreshIcon())
            ivHome.setAutoPlay(true)
        } else {
            ivHome.loadRes(themeConfig.getLiveIconUnselect())
            ivHome.setAutoPlay(true)
        }
        ivHomeRefresh.visibility = View.GONE
        ivHome.visibility = View.GONE
        ivActive.visibility = View.GONE
        ivFriend.visibility = View.GONE
        ivMessage.visibility = View.GONE
        ivAccost.visibility = View.GONE
        ivHomeUn.visibility = View.VISIBLE
        ivActiveUn.visibility = View.VISIBLE
        ivFriendUn.visibility = View.VISIBLE
        ivMessageUn.visibility = View.VISIBLE
        ivAccostUn.visibility = View.VISIBLE
        tvHome.setTextColor(resources.getColor(R.color.color_BFBFBF))
        tvActive.setTextColor(resources.getColor(R.color.color_BFBFBF))
        tvFriend.setTextColor(resources.getColor(R.color.color_BFBFBF))
        tvMessage.setTextColor(resources.getColor(R.color.color_BFBFBF))
        tvAccost.setTextColor(resources.getColor(R.color.color_BFBFBF))
    }

    /**
     * Scales the view from 0.8 to 1.0 on both axes together over 500 ms to give a tap a bounce.
     */
    private fun View.playBounceAnimation() {
        val anim1 = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1.0f)
        val anim2 = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1.0f)
        val set = AnimatorSet()
        set.play(anim2).with(anim1)
        set.duration = 500
        set.start()
    }

    override fun onStart() {
        super.onStart()
        LogUtil.debug("生命周期 onStart")
    }

    /**
     * Refreshes balance, user info, level, VIP and task data on every resume. Requires a login
     * model, because of the !! operator, and opens the youth mode screen on each resume while
     * adolescent mode is on.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.debug("im login 账号对比--> ${UserInfoManager.getLoginModel()?.uid}---${TIMManager.getInstance().loginUser}")

        viewModel.onPageResume()
        viewModel.checkRecharge()
        viewModel.refreshBalance()
        //用户信息
        viewModel.fetchUserInfo()

        viewModel.refreshLevel()
        viewModel.refreshVipInfo()
        viewModel.refreshTaskInfo()
        // When this charge flag is set and there is no recharge yet, checkRecharge is called a
        // second time in the same resume.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            viewModel.checkRecharge()
        }

        if (UserInfoManager.getLoginModel()!!.isOpenAdolescent) {
            PRouter.navigate(this, "/Youth/YouthModeActivity")
        }
        ImageLoader.with(this)
            .load(UserInfoManager.getUserInfo()?.getAvatar())
            .placeholder(R.drawable.default_circle_small).into(ivHeadImg)
        UnreadMsgHelper.getInstance().refreshUnreadCount()
        LogUtil.debug("生命周期 onResume")
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPagePause()
        LogUtil.debug("生命周期 onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.debug("生命周期 onStop")
    }

    /**
     * Removes the status listener and IM callback that setup registered, and releases the game IM
     * callback set up in initView.
     */
    override fun onDestroy() {
        UserStatusMonitor.register(userSTatusMonitor, false)
        IMManager.getInstance().registerLoginCallback(imLoginCallback, false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        GameImManager.unInitLoginCallback()
        LogUtil.debug("生命周期 onDestroy")
    }

    /**
     * Back first leaves a full-screen video player; otherwise the task goes to the background
     * instead of this activity finishing.
     */
    override fun onBackPressed() {
        val videoPlayer = ListEngineManager.getCurrentPlayer()
        if (videoPlayer?.inFullScreen() == true) {
            videoPlayer.exitFullScreen()
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onRestart() {
        super.onRestart()
        LogUtil.debug("生命周期 onRestart")
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {

    }

    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
        super.onDialogNegativeClick(dialog, any)
    }

    override fun onDismiss(dialog: DialogFragment, any: Any) {
        super.onDismiss(dialog, any)
    }


    /**
     * On IM login success it joins the big live group, then checks that the IM user is the same as
     * the app user. When there is no login model, the ?. chain gives "null", which never equals a
     * real IM user, so the logout path runs.
     */
    private var imLoginCallback = object : TIMCallBack {
        override fun onSuccess() {
            //加入直播间大群
            IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUDID)

            //IM账号和app账号不一致时，注销登录
            val userId = UserInfoManager.getLoginModel()?.uid.toString()
            val timuser = TIMManager.getInstance().loginUser
            LogUtil.debug("im login 账号对比--> $userId---$timuser")
            if (userId != timuser) {
                // The new-person counters are reset before navigating, so the next account starts
                // from the initial values.
                MaotaiHelper.release()
                ConstantCacha.newPersonClaimPhase = 0
                ConstantCacha.watchLiveCountTime = -1
                ConstantCacha.watchLiveTouchXuanXiu = false
                ConstantCacha.newPersonIsFirstInRoom = 1
                PRouter.navigate(this@MainActivity,
                    ARouter.getInstance().build("/login/login").withString("tipContent", "IM登录异常，请重新登录"))
                EnvironmentConfig.onLogout(1)
            }
        }

        // A failed IM login shows the message and error code, then sends the user to login and
        // closes this screen.
        override fun onError(i: Int, s: String?) {
            ToastUtil.show(AppCache.getContext(), "$s\n错误码： $i")
            PRouter.navigate(this@MainActivity, "/login/login")
            finish()
        }
    }

    /**
     * Registered in setViewData. A logout closes this screen, and a switch of account runs
     * initAccountData again for the new user.
     */
    private val userSTatusMonitor = object : UserStatusMonitor.UserStatusListener {
        override fun onLogin(loginModel: LoginModel) {

        }

        override fun onLoginOut() {
            finish()
        }

        //用于切换用户数据
        override fun onSwitch(loginData: LoginModel) {
            initAccountData()
        }

    }

    /**
     * Shows the invite dialog when the inviter is live, and otherwise the youth-mode prompt once
     * per calendar day; the last-room preference is cleared either way.
     */
    private fun initAccountData() {

        //有邀请信息且对方正在直播时，弹出邀请进房弹窗
        val inviteInfo = UserInfoManager.getLoginModel()?.jyInviteInfo
        val auid = UserInfoManager.getLoginModel()?.jyInviteInfo?.auid
        // The invite needs an invite object, a non-empty auid that is not "0", and is_jylive equal
        // to 1. That case returns early, so the stored open date is not updated.
        if (inviteInfo != null && !TextUtils.isEmpty(auid) && !auid.equals("0")) {
            if (UserInfoManager.getLoginModel()?.jyInviteInfo?.is_jylive == 1) {
                InviteRoomDialog().show(supportFM)
                SpUtil.getInstance("lastliveRoome").putString("room", "")
                return
            }
        }

        val sp = SpUtil.getInstance("youth")
        val lastOpen = sp.getString("openTime", "2019-11-28")
        val today = Date()
        // Day strings in yyyy-MM-dd form; if the stored value equals today's string, the dialog
        // has already appeared today.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val todayTime = sdf.format(today)
        LogUtil.debug("lastOpen $lastOpen  todayTime $todayTime")
        // Today's date is written before the comparison, which uses the value read earlier, so
        // only the first call on a given day shows the dialog.
        sp.putString("openTime", todayTime)
        if (lastOpen == todayTime) {
            // On a repeat call the same day, isNewAnchorTJ runs at once. On a new day it runs when
            // the youth dialog is dismissed. Users with isNewX set skip both.
            if (UserInfoManager.getLoginModel()?.isNewX != true) {
                UserInfoManager.getLoginModel()!!.isNewAnchorTJ()
            }
        } else {
            if (UserInfoManager.getLoginModel()?.isNewX != true) {
                val youthModeDialog = YouthModeDialog.newInstance()
                youthModeDialog.show(supportFM)
                youthModeDialog.setDismiss(object : YouthModeDialog.ClickDismiss {
                    override fun onClickDismiss() {
                        UserInfoManager.getLoginModel()?.isNewAnchorTJ()
                    }
                })
            }
        }


        SpUtil.getInstance("lastliveRoome").putString("room", "")
    }

    /**
     * Opens the customer service chat only when user info is present, passing the user id, name
     * and avatar, the phone brand plus build version, and the app id and channel.
     */
    private fun initCustomerService() {
        val userInfo = UserInfoManager.getUserInfo()
        if (userInfo != null) {
            CustomerserviceManager.getInstance().openChat(
                AppCache.getContext(),
                UserInfoManager.getUserId().toString(), UserInfoManager.getUserName(),
                UserInfoManager.getUserInfo()?.getAvatar(), "", "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic
            )
        }
    }

}

/*
 * Shows the current user's profile page: name, avatar, sex badge, follow and fan counts, and age,
 * plus rows that open other screens. On each resume the view model first shows the cached user and
 * then loads fresh info for the stored user id. The user-info observer redraws the page and
 * requests the age, whose observer writes the formatted age into tvOld. Redrawing reads the user
 * from UserInfoManager rather than from the emitted value. When ConstantCacha.isAdShowTotal is
 * set, initData creates a lifecycle-bound banner helper whose reload listener calls loadBannerAd
 * again.
 */
package com.galmeto.moudule.user

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager

import kotlinx.android.synthetic.main.fragment_me.*
import kotlinx.coroutines.delay

/**
 * 我的
 */
class MeFragment() : BaseFragment<MeViewModel>() {
    /**
     * Stays null unless ads are enabled in initData, so every use goes through a safe call.
     */
    private var bannerAdHelper: BannerAdHelper? = null
    /**
     * Must be set by the host through setSideMenuListener before the return button is tapped,
     * because that click dereferences it with !!.
     */
    private var sideMenuListener: SideMenuListener? = null
    var bannerList: MutableList<BannerModel> = mutableListOf()
    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun observeLiveData() {
        // Null emissions are ignored; any non-null user redraws the page and asks the view model
        // for the age.
        viewModel.userInfoLiveData().observe(this, Observer {
            if (it != null) {
                refreshUserInfo()
                viewModel.loadAge()
            }
        })
        viewModel.ageLiveData().observe(this, Observer {
            if (it != null) {
               tvOld.text=it.age.birthDayAgeFormat().toString()
            }
        })
    }

    override fun initData(argments: Bundle?) {
        if (ConstantCacha.isAdShowTotal){
            // The helper takes this fragment's lifecycle. Its reload listener repeats
            // loadBannerAd, so each reload uses the same width and container.
            bannerAdHelper = BannerAdHelper(requireContext(), 30_000, lifecycle,"YOUR_BANNER_AD_ID")
            bannerAdHelper?.setReloadListener {
                loadBannerAd()
            }
            loadBannerAd()
        }
    }

    private fun loadBannerAd(){
        // The block suspends until the fragment is at least STARTED, then waits one second before
        // requesting the banner.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // The ad width is the screen width passed through px2dip, minus 20; if that yields
            // 360, the banner is asked for 340.
            val adWidth = ViewUtil.px2dip(ScreenUtil.getScreenWidth()) - 20
            bannerAdHelper?.loadBanner(
                adWidth,
                (2).toDouble(),
                bannerContainer, requireActivity()
            )
        }

    }

    override fun initView(rootView: View?) {
        // addictionView is registered as a lifecycle observer before it gets the user id as a
        // string.
        getLifecycle().addObserver(addictionView);
        addictionView.setUid(UserInfoManager.getUserId().toString())
        ivAvatar.setOnClickListener {
        }
        llEdit.setOnClickListener {
            val postcard =
                    ARouter.getInstance()
                            .build("/userCenter/userPersonData")
                            .withInt("uid", UserInfoManager.getUserId())
            PRouter.navigate(context, postcard)
        }
        rootMine.setOnClickListener {

        }
        tvName.setOnClickListener {
            val postcard =
                    ARouter.getInstance()
                            .build("/userCenter/userInfo")
                            .withInt("uid", UserInfoManager.getUserId())
            PRouter.navigate(context, postcard)
        }
        ivReturn.setOnClickListener {
            sideMenuListener!!.onReturnClick()
        }
        tvTouristTip.setOnClickListener {
            // The service registered at this path is cast to IUserProvider, and its bind dialog is
            // shown in the child fragment manager.
            val userProvider = PRouter.getService("/userCenter/WxChatBindDialog") as IUserProvider
            userProvider.newWxBindDialog().show(childFragmentManager)
        }
        llFollow.setOnClickListener {
            // The follow row opens the shared FansFollow screen with type 1, and the fans row
            // below passes 0.
            openFansFollow(1)
        }
        llFans.setOnClickListener {
            openFansFollow(0)
        }

        rlAccount.setOnClickListener {
            //账号安全

            PRouter.navigate(context, "/userCenter/AccountSafeActivity")

        }
        llMyWallet.setOnClickListener {
            //我的钱包
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb").subscribe({ }, { })
            PRouter.navigate(context, "/userCenter/myWallet")
        }
        rlService.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf").subscribe({ }, { })
            // If no user is stored, uid, nickname and avatar reach openChat as null. The device
            // text joins phone brand and build version, and the last argument carries appId and
            // channel.
            var userInfo = UserInfoManager.getUserInfo()
            CustomerserviceManager.getInstance().openChat(
                    context?.applicationContext,
                    userInfo?.uid,
                    userInfo?.nickname,
                    userInfo?.avatar,
                    "",
                    "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 ${BaseApplication.appId}渠道 ${BaseApplication.chanic}"
            )


        }

        llSetting.setOnClickListener {
            //设置
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(), "3", "sz").subscribe({ }, { })
            PRouter.navigate(context, "/userCenter/setting")
        }
        rlAboutMe.setOnClickListener {
            PRouter.navigate(context, "/userCenter/aboutMe")
        }
    }

    private fun applyStatusBarMargin() {
        // Below KitKat the layout is left unchanged; otherwise the cast below requires rlService
        // to sit in a LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        val params = rlService.layoutParams as LinearLayout.LayoutParams
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity)
        rlService.layoutParams = params
    }


    private fun openFansFollow(type: Int) {
        val postcard = ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type)
        PRouter.navigate(context, postcard)
    }

    interface SideMenuListener {
        fun onReturnClick()
    }

    fun setSideMenuListener(sideMenuListener: SideMenuListener) {
        this.sideMenuListener = sideMenuListener
    }

    override fun onResume() {
        super.onResume()
        // The cached user is shown first so the page is filled before the load for the same id
        // completes.
        viewModel.showCachedUser()
        viewModel.loadUserInfo(UserInfoManager.getUserId())
    }

    fun refreshUserInfo() {
        bannerList.clear()
        val userInfo: UserInfo? = UserInfoManager.getUserInfo()
        viewModel?.loadAge()

        if (userInfo != null) {
            val isMember = userInfo.isMember
            val vip = userInfo.vip
            LogUtil.debug("isMember-->"+isMember+" -- level--->"+vip?.level)
        }
        userInfo?.let { it ->
            val mTypeFace =
                    Typeface.createFromAsset(mContext!!.getAssets(), "DINCond-Bold.otf")
            tvFollowNumber.typeface =  (mTypeFace)
            tvFansNumber.typeface =  (mTypeFace)
            tvName.text = it.nickname
            tvFollowNumber.text = it.concern
            tvFansNumber.text = it.fans
            //是否显示提示
            if (it.is_tourist == 1) {
                tvTouristTip.visibility = View.VISIBLE
            } else {
                tvTouristTip.visibility = View.GONE
            }
            ImageLoader.with(context).load(it.avatar).placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(ivAvatar)
            // Only sex "2" gets the girl icon and background; every other value, null included,
            // falls to the boy style.
            if (it.sex == "2") {
                ivSex.setImageResource(R.drawable.mine_icon_girl)
                llSex.setBackgroundResource(R.drawable.shape_user_sex_g)
            } else {
                ivSex.setImageResource(R.drawable.mine_icon_boy)
                llSex.setBackgroundResource(R.drawable.shape_user_sex_b)
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The page is refreshed only when it becomes visible with its view made (before that,
        // onResume shows the cached user); hiding it does nothing.
        if (isVisibleToUser && view != null) {
            refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Entry screen of the app: it drops duplicate launcher starts and asks for protocol consent unless
 * that was already recorded. Only after consent does it run initSdks, which starts the splash ad
 * from the base class, initialises the libraries and asks the view model for the login state. The
 * login result arrives through loginStateLiveData and sets loggedIn, which navigateNext uses to
 * choose the main or the login route. When ads are off in the stored conf, the observer schedules
 * that navigation itself; otherwise it comes from onSplashFinished once the base ad flow or the
 * countdown ends.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.future.network.NetworkManager
import com.gyf.barlibrary.ImmersionBar
import com.kding.deviceunique.OAIDHelper
import com.kding.deviceunique.interfaces.IgetUUIDListener
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsManager
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.BootImg
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment.BaseDialogListener
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.CrashHandler
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.module.chat.SessionHelper

class SplashActivity : BaseSplashAdActivity<SplashViewModel>() {

    private var loggedIn = false
    private var bootImg: BootImg? = null
    private var adReady = false
    private var canShowAd = false

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // When the launcher starts this activity again while the app's task already exists,
        // finishing it brings back that task instead of a second splash.
        if (!isTaskRoot) { // 判断该Activity是不是任务空间的源Activity
            val intent: Intent? = intent
            if (intent != null) {
                val action: String? = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                }
            }
        }
    }


    override fun initView(contentView: View?) {
        super.initView(contentView)
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).navigationBarEnable(false).init()
    }

    @SuppressLint("LogNotTimber")
    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        val channel = ChannelUtil.getChannel(AppCache.getContext())
        val version = AppUtil.getVersionCode(AppCache.getContext())
        // The id string joins the channel, the version code and appId; the result listener does
        // nothing.
        OAIDHelper.getUUID(
            applicationContext, IgetUUIDListener { },
            channel + version + BaseApplication.appId
        )
        SessionHelper.init()
        // Set after super.setViewData, so it replaces the base class's tap handler: a tap while
        // counting navigates at once and never shows the ad. cancel() clears running first, so the
        // countdown's finish listener does not navigate a second time.
        findViewById<CountDownNumberView>(R.id.cdvTime).setOnClickListener {
            if(findViewById<CountDownNumberView>(R.id.cdvTime).isRunning()){
                findViewById<CountDownNumberView>(R.id.cdvTime).cancel()
                navigateNext()
            }
        }
        // 是否阅读协议
        val readProtocol = SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false)
        // When the flag is false, nothing below initialises the SDKs until a dialog's positive
        // button is pressed.
        if (readProtocol) {
            initSdks()
        } else {
            showProtocolDialog(object : BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    initSdks()

                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

                // Declining opens a second tip dialog. Only its positive button dismisses the
                // first dialog and continues, and its other callbacks just call the default
                // listener methods.
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    val againDialog = ProtocolAgainTipDialog.TipBuild()
                        .setListener(object :
                            BaseDialogListener {
                            override fun onDialogPositiveClick(dialog2: DialogFragment, any: Any) {
                                // 同意协议
                                dialog.dismiss()
                                initSdks()
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }

                            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                super.onDialogNegativeClick(dialog, any)
                            }
                        }).build()
                    againDialog.show(supportFM)
                }
            })
        }


    }

    private fun initSdks() {
        AdsManager.init(
            applicationContext, "", "",
            true, false, true
        )
        // Called right after AdsManager.init and before the other libraries start; checkLoginState
        // runs last and answers through loginStateLiveData.
        showSplashAd()
        Fresco.initialize(application)
        FileConstants.init(AppCache.getContext())
        CrashHandler.getInstance().init(application)
        LogUtil.init(SavaLogConfig())
        EnvironmentConfig.init(AppCache.getContext())
        NetworkManager.getInstance().init(application)
        viewModel.checkLoginState()
    }

    fun showProtocolDialog(listener: BaseDialogListener) {

        val dialog = ProtocolTipDialog.TipBuild()
            .setListener(listener)
            .build()
        dialog.show(supportFM)
    }

    private fun navigateNext() {
        // loggedIn is false until the login observer sets it, and in that case the login route is
        // taken.
        if (loggedIn) {
            navigateToMain()
        } else {
            navigateToLogin()
        }
    }

    private fun showSplashAdWhenReady() {
        if (canShowAd && adReady) {
            if (bootImg == null) {
                MainThreadHelper.postDelayed({ navigateNext() }, 1000)
            } else {
                findViewById<CountDownNumberView>(R.id.cdvTime).visibility = View.VISIBLE
                findViewById<CountDownNumberView>(R.id.cdvTime).start()
            }
        }

    }

    private fun navigateToLogin() {
        // finish() takes the splash off the back stack, so Back from the next screen does not
        // return here.
        PRouter.navigate(this, "/login/login")
        finish()
    }

    private fun navigateToMain() {
        PRouter.navigate(this, "/main/main")
        finish()
    }

    override fun onDestroy() {
        // super.onDestroy() cancels and releases the countdown before the status bar setup is torn
        // down.
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun observeLiveData() {
        viewModel.needRefreshLiveData.observe(this, Observer<Boolean> {
            if (it!!) {
                viewModel.refresh()
            }
        })
        viewModel.loginStateLiveData.observe(this,
            Observer<Boolean> {
                adReady = true
                // A null value leaves loggedIn as it was.
                it?.let { loggedIn ->
                    this.loggedIn = loggedIn
                }
                // showSplashAd scheduled nothing in this case, so navigation is posted here after
                // one second.
                if (!isLocalShowTotal) {
                    MainThreadHelper.postDelayed({
                        navigateNext()
                    }, 1000)
                }
            }

        )
    }

    override fun onSplashFinished() {
        navigateNext()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }
}

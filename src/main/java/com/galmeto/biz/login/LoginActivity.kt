/*
 * Drives the login screen: it reads routing arguments, wires the agreement checkbox, login buttons
 * and policy links, and hands each login to LoginViewModel. Every login button goes through
 * checkAgreeThen, so a login only starts while the agreement box is ticked. The view model reports
 * back through the listener set in observeLiveData, which shows or hides the load dialog and then
 * either returns to the caller (loginType 1) or records the login and opens the main screen.
 * loginType also decides what back does. onResume and onPause share hideRunnable so a load dialog
 * left showing gets closed.
 */
package com.galmeto.biz.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper

import web.WebActivity

/**
 * 登录
 */
@Route(path = "/login/login")
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener{

    companion object{
        /**
         * Generated once, when the class is loaded; onActivityResult forwards only results whose
         * code differs from this one to UShare.
         */
        private val requestCode = RequestCodeCreator.generate()
        fun getRequestCode():Int{
            return requestCode
        }
    }



    /**
     * Injected by ARouter in setViewData. With 1, the back arrow is shown, the tourist button
     * stays hidden and a successful login returns through onBackPressed; with 0, back closes every
     * tracked activity.
     */
    @JvmField
    @Autowired(required = false)
    var loginType = 0

    private var isAgreed = false

    /**
     * When non-empty after injection, setViewData shows this text in a tip dialog that has no
     * cancel button.
     */
    @JvmField
    @Autowired(required = true)
    var tipContent = ""

    /**
     * One shared instance, so removeCallbacks in onPause and onResume cancels the same posted
     * task.
     */
    private val hideRunnable = HideRunnable()




    override fun observeLiveData() {
        // The view model calls these three methods around each login attempt; every path that ends
        // an attempt hides the load dialog shown in onLoginStart.
        viewModel.setLoginResultListener(object : LoginViewModel.LoginResultListener{
            override fun onLoginStart() {
                LogUtil.debug("im login --onLoginStart")
                showLoadDialog("")
            }

            override fun onLoginFailed(e: Throwable) {
                LogUtil.debug("im login --onLoginFailed ")

                if (e is RenovaceException){
                    // Server code 500 gets a dialog telling the user that a first login must use
                    // WeChat or QQ, because one-tap phone login only works for accounts with a
                    // bound phone; other codes get a toast.
                    if (e.getCode() == 500){

                        var tipDialog = CommonTipDialog.TipBuild()
                                .setTittle("提示")
                                .setContent("您好，您是尊贵的新用户，请您使用微信或QQ进行首次登录，手机一键登陆仅支持已绑定手机号的用户登录，感谢您的理解")
                                .isNeedCancelBtn(false)
                                .build()


                        tipDialog.show(supportFM)
                    }else{

                        ToastUtil.show(this@LoginActivity, Utility.getErrMsg(e.message))
                    }
                }else{
                    //通用错误做处理
                    ToastUtil.show(this@LoginActivity, Utility.getErrMsg(e.message))
                }

                hideLoadDialog()
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                // With loginType 1 the result goes back to the caller through onBackPressed, which
                // for non-zero types is a plain back.
                if (loginType == 1) {
                    onBackPressed()
                }else{
                    LogUtil.debug("im login --onLoginSuccess ${loginData.uid}")
                    // Loaded by name only to ask ActivityManager whether such an activity is
                    // alive; Class.forName throws ClassNotFoundException if it cannot be found.
                    var mainClass = Class.forName("com.talbevia.live.activity.main.MainActivity")
                    LogUtil.e("im login  --> start")
                    UpdateHelper
                            .init(this@LoginActivity, "${this@LoginActivity.packageName}.fileProvider")
                            .checkUpdate()
                    hideLoadDialog()
                    // If a main activity already exists, the old session is logged out with
                    // argument 1 before the new login is recorded, and this screen is not finished
                    // here. Otherwise the login is recorded and this screen finishes after
                    // navigating.
                    if (ActivityManager.getInstance().contains(mainClass)) {
                        LogUtil.e("im login  --> has")
                        EnvironmentConfig.onLogout(1)
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.navigate(this@LoginActivity, "/main/main")
                    }else{
                        LogUtil.e("im login  --> no")
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.navigate(this@LoginActivity, "/main/main")
                        finish()
                    }
                }


            }

        })
        // Receives the result of viewModel.checkUpdate, which setViewData calls. A null model is
        // ignored; any other model opens the update dialog with false as the second argument.
        viewModel.getUpdateLiveData().observe(this, Observer {data ->
            fun showUpdate(model: UpDataModel?) {
                model?.let {
                    UpdateHelper
                            .init(this@LoginActivity, "${this@LoginActivity.packageName}.fileProvider")
                            .showUpdate(it, false)
                }

            }
            showUpdate(data)
        })
    }
    override fun initView(contentView: View?) {
        super.initView(contentView)
        // From Lollipop on, content is laid out under a transparent status bar; older versions
        // hide the status bar with the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // The three "last" labels start hidden.
        var tvPhoneLast = findViewById<TextView>(R.id.tvPhoneLast)
        tvPhoneLast.visibility = View.GONE
        var tvWeixinLast = findViewById<TextView>(R.id.tvWeixinLast)
        tvWeixinLast.visibility = View.GONE
        var tvQqLast = findViewById<TextView>(R.id.tvQqLast)
        tvQqLast.visibility = View.GONE
    }

    override fun requestLayoutId(): Int = R.layout.login_activity

    override fun setViewData(savedInstanceState: Bundle?) {

        // Must run before loginType and tipContent are read below; until then they hold their
        // defaults, 0 and "".
        ARouter.getInstance().inject(this)

        //init views
        if (loginType == 1) {
            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFastLogin).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.loginByWeixin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFastLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLoginPhone).setOnClickListener(this)
        // Long presses on the root view are consumed by returning true, so nothing further handles
        // them.
        mRootView.setOnLongClickListener(View.OnLongClickListener { return@OnLongClickListener true })


        findViewById<CheckBox>(R.id.cbAgree).setOnCheckedChangeListener { compoundButton, checked ->
            SpUtil.getInstance("protocolConfig").putBoolean("isAgreeProtocol", checked)
            if (checked){
                findViewById<ImageView>(R.id.ivTipAgree).visibility = View.GONE

                BuryPointHelper.buryStatistic(8)

                // The share SDK is initialised here once the box is ticked; unticking shows the
                // tip icon again.
                UShare.init(AppCache.getContext(),
                        BaseApplication.newShareConfig().setChannel(BaseApplication.chanic))

            } else {
                findViewById<ImageView>(R.id.ivTipAgree).visibility = View.VISIBLE
                BuryPointHelper.buryStatistic(9)
            }
        }
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)

        var videoUri = Uri.parse("android.resource://${packageName}/raw/${R.raw.land_video_new_x264}")
        viewModel.checkUpdate()
        if (!TextUtils.isEmpty(tipContent)){
            var tipDialog = CommonTipDialog.TipBuild()
                    .setTittle("")
                    .setContent(tipContent)
                    .isNeedCancelBtn(false)
                    .build()


            tipDialog.show(supportFM)
        }


        // The privacyPolicy switch sets the box's starting state. When the switch is on, the
        // stored choice is restored, defaulting to false, so a first run starts unticked. When it
        // is off, the box is ticked. If the state changes, the listener above also runs, which
        // saves the value and takes its ticked or unticked branch.
        viewModel.querySwitch("privacyPolicy", LifeCircleCall(this,{

            if (it){
                findViewById<CheckBox>(R.id.cbAgree).isChecked = SpUtil.getInstance("protocolConfig").getBoolean("isAgreeProtocol", false)
            }else{
                findViewById<CheckBox>(R.id.cbAgree).isChecked = true
            }
        }))

        BaseApplication.initUShare(AppCache.getContext())


        viewModel.querySwitch("sylogin", LifeCircleCall(this,{
        }))
        viewModel.querySwitch("touristlogin", LifeCircleCall(this,{
            // Runs whenever the switch answer arrives; login type 1 keeps it hidden, as above.
            findViewById<TextView>(R.id.tvFastLogin).visibility = if (it && loginType != 1) View.VISIBLE else View.GONE
        }))


    }

    override fun isToolBarEnable(): Boolean = false//不需要标题栏

    /**
     * Pausing cancels any pending delayed hide and closes the load dialog at once.
     */
    override fun onPause() {
        super.onPause()
        MainThreadHelper.removeCallbacks(hideRunnable)
        hideLoadDialog()
        LogUtil.debug("login--onPause")
    }

    override fun onResume() {
        super.onResume()
        // If the load dialog is showing on resume, it is hidden 3000 ms later. Removing the
        // callback first keeps at most one hide pending.
        if (loadDialog?.isShowing == true){
            MainThreadHelper.removeCallbacks(hideRunnable)
            MainThreadHelper.postDelayed(hideRunnable, 3000L)
        }
        LogUtil.debug("lgoin--onResume")
    }



    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The agreement state is read from the checkbox on each call rather than stored.
     */
    fun isProtocolAgreed():Boolean{
       return findViewById<CheckBox>(R.id.cbAgree).isChecked
    }

    /**
     * Views are matched by identity against fresh findViewById lookups; a click on any other view
     * does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.loginByWeixin)){
            checkAgreeThen {
                BuryPointHelper.buryStatistic(12)
                viewModel.loginByPlatform(this, Platform.Wechat, loginType)
            }
        }else if (v == findViewById<TextView>(R.id.tvFastLogin)){
            //游客登录

            if (Utility.checkFastDoubleClick()){
                checkAgreeThen {
                    BuryPointHelper.buryStatistic(16)
                    viewModel.touristLogin()
                }
            } else {
                ToastUtil.show(AppCache.getContext(),"点的太快了")
                LogUtil.e("点的太快了")
            }



        }else if (v == findViewById<TextView>(R.id.tvLoginPhone)){
            //跳转手机号登录界面

                checkAgreeThen {
                    // The phone login screen receives the current loginType as its "type" extra.
                    var postcard =  ARouter.getInstance().build("/login/loginbyphone").withInt("type",loginType)

                    PRouter.navigate(this, postcard)
                }


        }else if (v == findViewById<TextView>(R.id.tvUserPrivate)){
            //隐私
            var model = WebTransportModel()
            model.title= "隐私政策"
            // Locale country "CN" selects the Ch URL; any other country, including an empty one,
            // selects the Hk URL. isReadProtocol passes along the checkbox's current state.
            var locale  = resources.configuration.locale
            if (locale.country.equals("CN")){
                model.url = WebUrlConfig.privacyscCh
            }else{
                model.url = WebUrlConfig.privacyscHk
            }
            model.isReadProtocol = findViewById<CheckBox>(R.id.cbAgree).isChecked
            WebActivity.start(this, model)

        }else if (v == findViewById<TextView>(R.id.tvUserAgreement)){
            //协议
            var model = WebTransportModel()
            model.title= "用户协议"
            var locale  = resources.configuration.locale
            if (locale.country.equals("CN")){
                model.url = WebUrlConfig.lanprotocolscCh
            }else{
                model.url = WebUrlConfig.lanprotocolscHk
            }
            model.isReadProtocol = findViewById<CheckBox>(R.id.cbAgree).isChecked
            WebActivity.start(this, model)
        }
    }

    inner class HideRunnable : Runnable {
        override fun run() {
            hideLoadDialog()
        }
    }

    /**
     * Runs function only while the box is ticked. Otherwise it shows ivTipAgree and pulses it,
     * scaling both axes 1 to 0.8 to 1 over 500 ms, and function is not run.
     */
    private fun checkAgreeThen(function:() -> Unit){
        if (isProtocolAgreed()){
            function()
        }else{

            //播放提示动画
            findViewById<ImageView>(R.id.ivTipAgree).visibility = View.VISIBLE
            var scaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTipAgree),"scaleY",1f,0.8f,1f)
            var scaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTipAgree),"scaleX",1f,0.8f,1f)
            var animation = AnimatorSet()
            animation.play(scaleX).with(scaleY)
            animation.duration = 500
            animation.start()
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // 微信登录回调接收
    ///////////////////////////////////////////////////////////////////////////
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.debug("lgoin--onActivityResult $requestCode --- $resultCode")

       // Results carrying this activity's own request code are kept from UShare; all other results
       // are passed on, so the share SDK's platform login can finish.
       if (requestCode != getRequestCode()){
           UShare.onActivityResult(requestCode, resultCode, data)
       }


        // Any cancelled result closes the load dialog, whatever its request code.
        if (resultCode == Activity.RESULT_CANCELED){
            //是用户点击返回
            hideLoadDialog()
        }

    }




    override fun onBackPressed() {
        LogUtil.debug("onBackPressed")
        // With loginType 0, leaving the login screen closes every activity ActivityManager tracks;
        // all other types use the normal back behaviour.
        if (loginType == 0){
            ActivityManager.getInstance().finishAll()
        }else{
            super.onBackPressed()
        }
    }


}

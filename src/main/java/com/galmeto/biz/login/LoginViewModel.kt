package com.galmeto.biz.login

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.BaseApplication
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.kding.deviceunique.OAIDHelper
import com.kding.deviceunique.interfaces.IgetUUIDListener
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.ut.AppUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** Login screen: tourist and platform login with the server, its switches and the update offer. */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginFailed(e: Throwable)
        fun onLoginSuccess(loginData: LoginModel)
    }

    private val disposables = CompositeDisposable()
    private var listener: LoginResultListener? = null
    private val updateLiveData = MutableLiveData<UpDataModel?>()

    private val loginRepo get() = getRepo(LoginReposity::class.java)
    private val configRepo get() = getRepo(ConfigReposity::class.java)
    private val versionCode get() = AppUtil.getVersionCode(getApplication())

    fun setLoginResultListener(listener: LoginResultListener) {
        this.listener = listener
    }

    fun getUpdateLiveData(): LiveData<UpDataModel?> = updateLiveData

    /** Offers the server's version when it is newer than this app's. */
    fun checkUpdate() {
        disposables.add(configRepo.checkUpdate(versionCode).subscribe({
            if (it.hasUpdate) updateLiveData.value = it
        }, {}))
    }

    /** Calls back with the server's switch [key]; a failed query calls nothing. */
    fun querySwitch(key: String, call: LifeCircleCall<Boolean>) {
        disposables.add(
            configRepo.getSwitchs(UserInfoManager.getUserId(), key, versionCode.toString())
                .subscribe({ call.call(it.isSwitchs) }, {})
        )
    }

    /**
     * Signs in on the platform (the sign-in SDK), then with the server by the grant's openid;
     * [loginType] 1 stores the session before calling back (the screen then only goes back).
     */
    fun loginByPlatform(activity: Activity, platform: Platform, loginType: Int) {
        listener?.onLoginStart()
        UShare.authorize(activity, platform, object : UAuthListener {
            override fun onSuccess(bean: ULoginBean) {
                val request = loginRepo.platformLogin(bean.openid, bean.unionid ?: "")
                login(if (loginType == 1) request.doOnNext { EnvironmentConfig.onLogin(it) } else request)
            }

            override fun onError(code: Int, msg: String?) {
                listener?.onLoginFailed(RuntimeException(msg))
            }
        })
    }

    /** Signs in as this device's tourist account (the server makes it on the first login). */
    fun touristLogin() {
        listener?.onLoginStart()
        OAIDHelper.getUUID(getApplication(), IgetUUIDListener { deviceId ->
            login(loginRepo.touristLogin(deviceId ?: ""))
        }, BaseApplication.appId)
    }

    private fun login(request: Observable<LoginModel>) {
        disposables.add(request.subscribe({ listener?.onLoginSuccess(it) }, { listener?.onLoginFailed(it) }))
    }

    override fun onCleared() {
        disposables.clear()
        listener = null
    }
}

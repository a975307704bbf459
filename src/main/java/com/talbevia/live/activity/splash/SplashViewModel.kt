package com.talbevia.live.activity.splash

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.biz.login.LoginReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import io.reactivex.disposables.CompositeDisposable

/** Start screen: whether the stored session is still accepted by the server, and its renewal. */
class SplashViewModel(application: Application) : BaseViewModel(application) {

    private val disposables = CompositeDisposable()
    private val loginRepo get() = getRepo(LoginReposity::class.java)

    /** true once the stored session is accepted; false when there is none or the server refuses it. */
    val loginStateLiveData: LiveData<Boolean> = MutableLiveData()

    /** true when an accepted session should get a fresh token (see [refresh]). */
    val needRefreshLiveData: LiveData<Boolean> = MutableLiveData()

    fun checkLoginState() {
        val session = UserInfoManager.getLoginModel()
        if (session?.uid.isNullOrEmpty() || session?.token.isNullOrEmpty()) {
            (loginStateLiveData as MutableLiveData).value = false
            return
        }
        disposables.add(loginRepo.checkToken(session!!.uid, session.token).subscribe({ valid ->
            (needRefreshLiveData as MutableLiveData).value = valid
            if (valid) checkPrivacyUpdate(session.uid.toInt()) else (loginStateLiveData as MutableLiveData).value = false
        }, {
            (loginStateLiveData as MutableLiveData).value = false
        }))
    }

    /**
     * Compares the privacy policy's update time on the server with the one the user last agreed to: a newer one
     * makes the main screen ask again (EnvironmentConfig.privacyDialogShow); the first one seen is taken as agreed.
     * The login state goes out after the answer, or without it when there is none.
     */
    private fun checkPrivacyUpdate(uid: Int) {
        val agreed = SpUtil.getInstance(SPConstant.Protocol.spName)
        val version = AppUtil.getVersionCode(getApplication()).toString()
        disposables.add(getRepo(ConfigReposity::class.java).startInfo("/config/privacyTime", uid, version).subscribe({
            val time = it.getString("time")
            if (agreed.getString(SPConstant.Protocol.KEY_PROTOCAL).isNullOrEmpty()) {
                agreed.putString(SPConstant.Protocol.KEY_PROTOCAL, time)
            } else if (time != agreed.getString(SPConstant.Protocol.KEY_PROTOCAL)) {
                EnvironmentConfig.privacysc_update_time = time
                EnvironmentConfig.privacyDialogShow = true
            }
            (loginStateLiveData as MutableLiveData).value = true
        }, { (loginStateLiveData as MutableLiveData).value = true }))
    }

    /**
     * Renews the session's token with the server and keeps the renewed session. Not cancelled with the
     * screen: the server has already replaced the token, so the answer must still be kept.
     */
    fun refresh() {
        val session = UserInfoManager.getLoginModel() ?: return
        loginRepo.refreshToken(session.uid, session.token).subscribe({ UserInfoManager.setLoginModel(it) }, {})
    }

    override fun onCleared() {
        disposables.clear()
    }
}

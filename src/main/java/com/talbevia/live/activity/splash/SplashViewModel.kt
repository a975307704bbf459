package com.talbevia.live.activity.splash

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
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
            (loginStateLiveData as MutableLiveData).value = valid
        }, {
            (loginStateLiveData as MutableLiveData).value = false
        }))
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

package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The drawer's data: the signed-in user, fetched again on every resume and kept by UserInfoManager
 * (the header repaints from there on each emission), and the user whose age the header shows.
 */
class MeViewModel(application: Application) : BaseViewModel(application) {

    private val userInfo = MutableLiveData<UserInfo?>()
    private val age = MutableLiveData<UserInfo?>()

    fun userInfoLiveData(): LiveData<UserInfo?> = userInfo

    fun ageLiveData(): LiveData<UserInfo?> = age

    /** Shows the stored user at once, before the server answers. */
    fun showCachedUser() {
        UserInfoManager.getUserInfo()?.let { userInfo.value = it }
    }

    /** Fetches [uid]'s profile, stores it, then reports it; errors keep the stored one. */
    @SuppressLint("CheckResult")
    fun loadUserInfo(uid: Int) {
        if (uid == 0) return
        getRepo(UserReposity::class.java).getUserInfo(uid).subscribe({
            UserInfoManager.updateUserInfo(it)
            userInfo.value = it
        }, { it.printStackTrace() })
    }

    /** Reports the stored user's age (a birth date) to the header. */
    fun loadAge() {
        UserInfoManager.getUserInfo()?.takeIf { it.age != null }?.let { age.value = it }
    }
}

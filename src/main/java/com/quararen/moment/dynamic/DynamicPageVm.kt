package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The moments tab's state, shared by the main screen and the tab: selection, page and the user's info. */
class DynamicPageVm(application: Application) : BaseViewModel(application) {

    private val userInfoLiveData = MutableLiveData<UserInfo>()

    /** Whether the moments tab is the main screen's selected tab. */
    var dynamicSelected = false
        private set

    var currentPage = 0
        private set

    fun getUserInfoLiveData(): LiveData<UserInfo> = userInfoLiveData

    fun setDynamicSelected(selected: Boolean) {
        dynamicSelected = selected
    }

    fun onPageSelected(position: Int) {
        currentPage = position
    }

    /** Reloads the signed-in user's info into UserInfoManager, then tells the observers. */
    fun refreshUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
            userInfoLiveData.value = it
        }, { getShowToastLiveData().value = it.message })
    }
}

/*
 * Binds a WeChat account to the current user. startWxAuthorize clears any stored Platform.Wechat
 * authorization, then starts a new one with this view model as the callback. On success, the union
 * id and open id go to the repository bind call behind a loading indicator. A successful response
 * marks the cached user as bound and non-tourist, then emits on bindWxLiveData. Call
 * setActivityHandler first, because both share calls read the activity context through the
 * reference it stores.
 */
package com.galmeto.live.room.viewModel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.WeakReference

class WxBindViewModel(application: Application) :
    BaseViewModel(application), UAuthListener {


    /**
     * Held weakly so the view model does not keep the activity alive; once the activity is
     * collected, get() yields null and that null is what the share calls receive.
     */
    private var contextHandlerRef: WeakReference<IActivityHandler>? = null


    fun setActivityHandler(contextHandler: IActivityHandler) {
        this.contextHandlerRef = WeakReference<IActivityHandler>(contextHandler)
    }

    fun startWxAuthorize() {
        val platform = Platform.Wechat
        // The stored grant is deleted before authorize is requested, so each call begins from a
        // cleared state.
        UShare.deleteOauth(contextHandlerRef?.get()?.activityContext, platform, null)
        UShare.authorize(
            contextHandlerRef?.get()?.activityContext,
            platform,
            this
        )
    }

    override fun onSuccess(bean: ULoginBean?) {
        // The bind runs only when both the bean and its unionid are non-null; otherwise the
        // success callback does nothing.
        bean?.unionid?.let { bindWeixin(it, bean.openid) }
    }

    override fun onError(code: Int, msg: String?) {
        "微信授权失败".asToast(getApplication<Application>())
    }

    @SuppressLint("CheckResult")
    private fun bindWeixin(unionid: String, openid: String) {

        getRepo(UserReposity::class.java)
            .uidBindWeiXin(UserInfoManager.getUserId(), unionid, openid).withShowLoading(this)
            .subscribe({
                val userInfo = UserInfoManager.getUserInfo()
                userInfo?.uidBindWeiXin = true
                userInfo?.is_tourist = 0
                UserInfoManager.updateUserInfo(userInfo!!)
                // Observers are notified only after the cached user info is saved, so they see the
                // bound state.
                bindWxLiveData.value = Unit
            }, { throwable ->
                throwable.message?.asToast(getApplication<Application>())
            })
    }

    /**
     * 加载用户信息
     */
    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe({

            }, {

            })
    }

    val bindWxLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
}

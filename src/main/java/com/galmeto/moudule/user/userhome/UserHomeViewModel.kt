/*
 * Backs a user's home and profile screens. Each public method fetches data from a repository
 * obtained with getRepo, subscribes, and puts the result into one of the lazily created
 * MutableLiveData fields that the screen observes. On failure most methods print the error, and
 * several show its message as a toast; no value is posted. Entering a live room is a chain of
 * calls. enterRoom sends managers straight to enterRoomWithSecret. Everyone else goes through
 * checkBlacklist, which posts a blacklist event, asks for a room secret, or enters with an empty
 * secret.
 */
package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.HostWXCode
import com.galmeto.base.bean.HostWXInfo
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

/**
 * 用户信息 viewmodel
 */
class UserHomeViewModel(
    application: Application
) :BaseViewModel(application) {

    /**
     * Created on first access and then the same instance is returned, so observers and setters
     * always share one object.
     */
    val homePageLiveData: MutableLiveData<UserHomePageModel> by lazy {
        MutableLiveData<UserHomePageModel>()
    }
    val familyLiverLiveData : MutableLiveData<List<FamilyBean>> by lazy {
        MutableLiveData<List<FamilyBean>>()
    }
    val followLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * Carries no data: each assignment of Unit is an event telling the screen to show the medal
     * UI.
     */
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    /**
     * Pairs the room the user picked with the enter-room response, so the observer gets both
     * together.
     */
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy {
        MutableLiveData<EnterRoomWrap>()
    }
    val blackDialogLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy {
        MutableLiveData<LiveModel>()
    }
    val hostWxInfoLiveData:MutableLiveData<HostWXInfo> by lazy {
        MutableLiveData<HostWXInfo>()
    }
    val hostWxCodeLiveData:MutableLiveData<HostWXCode> by lazy {
        MutableLiveData<HostWXCode>()
    }

    /**
     * Failures are only printed, so hostWxInfoLiveData keeps its old value, or stays empty, when
     * the request fails.
     */
    @SuppressLint("CheckResult")
    fun hasWxCode(uid: Int){
        getRepo(UserReposity::class.java)
            .getHasWxCode(uid)
            .subscribe ( {
                hostWxInfoLiveData.value = it
            },{it.printStackTrace()})
    }

    @SuppressLint("CheckResult")
    fun showWxCode(uid: Int){
        getRepo(UserReposity::class.java)
            .getShowWxCode(uid)
            .subscribe ( {
               hostWxCodeLiveData.value = it
            },{it.printStackTrace()})
    }

    /**
     * 获取用户个人信息
     * @param uid 用户 id
     */
    @SuppressLint("CheckResult")
    fun loadUserHomePage(uid: Int) {
        // A uid of 0 is treated as no user: no request is made and homePageLiveData keeps its
        // previous value.
        if (uid == 0) return
        getRepo(UserReposity::class.java).userHomePage(uid, UserInfoManager.getUserId())
            .subscribe({
                homePageLiveData.value = it
            }, {
                it.printStackTrace()
                // A throwable with a null message shows no toast.
                it.message?.asToast(getApplication())
            })
    }


    /**
     * 获取用户所属家族信息
    * */
    @SuppressLint("CheckResult")
    fun loadFamilyAnchorList(uid: Int){
        getRepo(UserReposity::class.java)
            .familyAnchorList(uid)
            .subscribe({
                familyLiverLiveData.value = it
            },{
                it.printStackTrace()
            })
    }

    /***
     * 关注/取关 用户
     * @param targetId 目标的用户的 id
     */
    @SuppressLint("CheckResult")
    fun followAnchor(follow: Boolean, targetId: Int) {
        getRepo(UserReposity::class.java)
            .followUser(
                UserInfoManager.getUserId(),
                if (follow) "follow" else "cancel",
                targetId.toString(),
                ""
            )
            .map(followMapper)
            .subscribe({
                // The two flags are checked on their own, so one response can fire both the medal
                // event and the follow update.
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value = Unit
                }
                if (it.isData) {
                    // Posts the requested state rather than one read back from the server, and
                    // only when isData is set. For example, follow=false with isData true gives
                    // observers false.
                    followLiveData.value = follow
                }
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }


    /**
     * 进入房间
     * @param liveModel 直播间信息
     */
    fun enterRoom(liveModel: LiveModel) {
        // If there is no cached user info the block is skipped and nothing happens.
        UserInfoManager.getUserInfo()?.run {
            if (isManager) {
                // Managers skip the blacklist check and the secret prompt, and always send "1" as
                // the secret.
                enterRoomWithSecret(liveModel, "1")
            } else {
                checkBlacklist(liveModel)
            }
        }
    }

    /**
     * 携带口令获取进房信息
     */
    @SuppressLint("CheckResult")
    fun enterRoomWithSecret(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid,
                liveModel.avRoomId,
                secret,
                UserInfoManager.getUserId()
            )
            .withShowLoading(this)
            .subscribe({
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                // Unlike the other error paths this one does not print the stack trace; it only
                // toasts a non-null message.
                it.message?.asToast(getApplication())
            })
    }

    /**
     * 检查是否被拉入拉黑名单。 检查是否在黑名单内。
     */
    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // A null host ends the call silently. Inside run, this is the host, which is why
        // withShowLoading below needs this@UserHomeViewModel.
        liveModel.host?.run {
            getRepo(LiveReposity::class.java)
                .getGroupManage(
                    0, liveModel.host.uid, liveModel.host.uid,
                    "blacklist", "search",
                    UserInfoManager.getUserId()
                )
                .withShowLoading(this@UserHomeViewModel)
                .subscribe({
                    // Zero matches from the blacklist search lets the user in. Any other count,
                    // such as 1, posts blackDialogLiveData instead.
                    if (it.countNum == 0) {
                        if (liveModel.isSecret) {
                            // 展示口令输入框
                            showSecretDialogLiveModel.value = liveModel
                        } else {
                            // Open rooms are entered with an empty secret.
                            enterRoomWithSecret(liveModel, "")
                        }
                    } else {
                        blackDialogLiveData.value = Unit
                    }
                }, {
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                })
        }
    }

    /**
     * entenModel is nullable, so observers must handle a missing enter-room response.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)
}

/*
 * Loads the data behind a home sub-page (live room lists, banners, texts, nearby rooms, config and
 * gold-anchor unlock state) and publishes each result to its own LiveData for the page to observe.
 * Each loader reads the current user id from UserInfoManager, subscribes to a repository call
 * without keeping the returned disposable, and writes the result to one LiveData. Many loaders
 * ignore failures, while the room-list loaders signal failure through anchorErrorLiveData.
 * Entering a room runs enterLiveRoom, then a blacklist check for non-managers, then getEntenModel,
 * and ends in entenModelLiveData or one of the dialog LiveData.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.Utility
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Filled by loadLiveList for tags other than "rm", and by the "rm" split in loadBannerAndLists
     * with the rooms from index 6 onward.
     */
    val anchorLiveData: MutableLiveData<List<LiveModel>> by lazy { MutableLiveData<List<LiveModel>>() }
    val followPlayingLiveData: MutableLiveData<List<LiveModel>> by lazy { MutableLiveData<List<LiveModel>>() }
    /**
     * Receives Unit when a room-list request fails: the single-tag lists, the follow list and the
     * combined "rm" load all share it, so an observer cannot tell which request failed.
     */
    val anchorErrorLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val bannerLiveData: MutableLiveData<List<BannerModel>> by lazy { MutableLiveData<List<BannerModel>>() }
    val hometextLiveData: MutableLiveData<List<HomeTextBean>> by lazy { MutableLiveData<List<HomeTextBean>>() }
    /**
     * Set only by the "rm" split in loadBannerAndLists: the first two rooms, or all of them when
     * there are two or fewer.
     */
    val topLiveData: MutableLiveData<List<LiveModel>> by lazy { MutableLiveData<List<LiveModel>>() }
    val bottomLiveData: MutableLiveData<List<LiveModel>> by lazy { MutableLiveData<List<LiveModel>>() }
    /**
     * Receives any non-empty room list that arrives after the first "rm" list has been handled,
     * which is the "xr" list.
     */
    val newrecomLiveData: MutableLiveData<List<LiveModel>> by lazy { MutableLiveData<List<LiveModel>>() }
    val followLiveData: MutableLiveData<LiveModel> by lazy { MutableLiveData<LiveModel>() }
    val shopSwitchLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    val nearbyLiveData: MutableLiveData<List<NearbyModel>> by lazy { MutableLiveData<List<NearbyModel>>() }
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    /**
     * Pairs the tapped room with the enter-room response so the observer gets both from one value.
     */
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy { MutableLiveData<EnterRoomWrap>() }
    val blackDialogLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    /**
     * Receives secret rooms for non-managers after the blacklist check passes, instead of entering
     * them.
     */
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy { MutableLiveData<LiveModel>() }
    val configLiveModel: MutableLiveData<ConfigBean> by lazy { MutableLiveData<ConfigBean>() }
    /**
     * Fed by the same commonUserConfig request as configLiveModel; only loadWxNewConfig writes it.
     */
    val wxConfigLiveModel: MutableLiveData<ConfigBean> by lazy { MutableLiveData<ConfigBean>() }
    val signLiveModel: MutableLiveData<SignBean> by lazy { MutableLiveData<SignBean>() }
    val nearAllBeanLiveModel: MutableLiveData<NearAllBean> by lazy { MutableLiveData<NearAllBean>() }
    /**
     * Typed Any and only ever set to Unit, as a signal that an unlock request succeeded.
     */
    val unlockLiveData = MutableLiveData<Any>()
    val unlockGoldAnchorLiveData = MutableLiveData<UnlockGoldAnchorBean>()
    val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    val isRechargeLiveData: MutableLiveData<IsRechargeModel> by lazy {MutableLiveData<IsRechargeModel>() }

    /**
     * Updates UserInfoManager before posting, so code that reads the manager while observing
     * already sees the new user. A failure shows its message as a toast.
     */
    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                userInfoLiveData.postValue(it)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }

    @SuppressLint("CheckResult")
    fun loadRechargeState() {
        // A failure is ignored, so isRechargeLiveData keeps its previous value.
        getRepo(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId()).subscribe({
            isRechargeLiveData.value = it
        }, { })
    }

    @SuppressLint("CheckResult")
    fun loadLiveList(tag: String) {
        // Routes by tag: "sjtj" loads the new-follow list, "rm" hands off to the combined banner
        // and list load, and any other tag loads liveList, or rwLiveList on an audit channel with
        // IS_REVIEW_ANCHOR set. Every single-list branch writes to anchorLiveData.
        if (tag == "sjtj") {
            getRepo(LiveReposity::class.java).newFollowList(UserInfoManager.getUserId().toString(),"", "")
                .subscribe({ anchorLiveData.value = it }, { anchorErrorLiveData.value = Unit })
        } else if (tag == "rm") {
            loadBannerAndLists()
        } else if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            getRepo(LiveReposity::class.java).rwLiveList(UserInfoManager.getUserId().toString(), tag)
                .subscribe({ anchorLiveData.value = it }, { anchorErrorLiveData.value = Unit })
        } else {
            getRepo(LiveReposity::class.java).liveList(UserInfoManager.getUserId().toString(), tag)
                .subscribe({ anchorLiveData.value = it }, { anchorErrorLiveData.value = Unit })
        }
    }

    @SuppressLint("CheckResult")
    fun loadFollowList() {
        // Results go to followPlayingLiveData, but a failure is reported through the shared
        // anchorErrorLiveData.
        getRepo(LiveReposity::class.java).liveGuanzhuList(UserInfoManager.getUserId().toString())
            .subscribe({ followPlayingLiveData.value = it }, { anchorErrorLiveData.value = Unit })
    }

    @SuppressLint("CheckResult")
    fun loadHomeText() {
        getRepo(LiveReposity::class.java).homeText(UserInfoManager.getUserId().toString())
            .subscribe({ hometextLiveData.value = it }, { })
    }

    @SuppressLint("CheckResult")
    fun loadNearbyList() {
        // Uses the same audit-channel check as the room lists to choose the request. Both requests
        // pass two empty strings and write to nearAllBeanLiveModel, and failures are ignored.
        if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            getRepo(LiveReposity::class.java).rwNewNearbyList(UserInfoManager.getUserId().toString(), "", "")
                .subscribe({ nearAllBeanLiveModel.value = it }, { })
        } else {
            getRepo(LiveReposity::class.java).nearbyList(UserInfoManager.getUserId().toString(), "", "").subscribe({
                nearAllBeanLiveModel.value = it
            }, { })
        }
    }

    @SuppressLint("CheckResult")
    fun loadBannerAndLists() {
        // Counts how many room lists have been handled. Because concat emits in source order, the
        // first room list seen while count is 0 is the "rm" list, whatever its size.
        var count = 0
        // The "rm" and "xr" requests pick rwLiveList or liveList with the same audit-channel check
        // as loadLiveList.
        val first: Observable<List<LiveModel>> = if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            getRepo(LiveReposity::class.java).rwLiveList(
                UserInfoManager.getUserId().toString(),
                "rm"
            )
        } else {
            getRepo(LiveReposity::class.java).liveList(UserInfoManager.getUserId().toString(), "rm")
        }
        val second: Observable<List<LiveModel>> = if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            getRepo(LiveReposity::class.java).rwLiveList(
                UserInfoManager.getUserId().toString(),
                "xr"
            )
        } else {
            getRepo(LiveReposity::class.java).liveList(UserInfoManager.getUserId().toString(), "xr")
        }
        val third: Observable<List<BannerModel>> =
            getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.getUserId().toString())

        // concat subscribes to each request only after the previous one completes, so results
        // arrive as "rm", then "xr", then banners. An error in any one stops the rest and goes to
        // the error callback. Results are observed on the main thread, which is why the callbacks
        // can assign LiveData values directly.
        Observable.concat(first, second, third)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The merged stream carries List<*>, so each list is told apart by the type of its
                // first element. An empty list has no element to test, which is why it is handled
                // in the else branch.
                if (it is List<*>) {
                    if (it.isNotEmpty()) {
                        if (it[0] is LiveModel) {
                            if (count == 0) {
                                // Split rule: up to 2 rooms all go to the top. From 6 rooms, for
                                // example 10, the top gets 0..2, the bottom gets 2..6 and the
                                // anchor list gets 6..10. With 3 to 5 rooms, the top gets 2 and
                                // the bottom gets the rest. Whenever the bottom or anchor list
                                // receives nothing, it is set to an empty list.
                                if (it.size <= 2) {
                                    topLiveData.value =
                                        (it.subList(0, it.size) as? List<LiveModel>)
                                    bottomLiveData.value =
                                        (it.subList(0, 0) as? List<LiveModel>)
                                    anchorLiveData.value =
                                        (it.subList(0, 0) as? List<LiveModel>)
                                } else if (it.size >= 6) {
                                    topLiveData.value =
                                        (it.subList(0, 2) as? List<LiveModel>)
                                    bottomLiveData.value =
                                        (it.subList(2, 6) as? List<LiveModel>)
                                    anchorLiveData.value =
                                        (it.subList(6, it.size) as? List<LiveModel>)
                                } else {
                                    topLiveData.value =
                                        (it.subList(0, 2) as? List<LiveModel>)
                                    bottomLiveData.value =
                                        (it.subList(2, it.size) as? List<LiveModel>)
                                    anchorLiveData.value =
                                        (it.subList(0, 0) as? List<LiveModel>)
                                }
                                count += 1
                            } else {
                                // Reached only after count is 1, so an "xr" list never overwrites
                                // the top, bottom or anchor split.
                                newrecomLiveData.value = it as List<LiveModel>
                            }

                        } else if (it[0] is BannerModel) {
                            bannerLiveData.value = it as List<BannerModel>
                        }
                    } else {
                        // An empty "rm" list still counts as the first list and empties the top,
                        // bottom and anchor lists, so a later "xr" list goes to newrecomLiveData.
                        // Empty "xr" or banner lists are ignored.
                        if (count == 0) {
                            topLiveData.value = it.subList(0, 0) as? List<LiveModel>
                            bottomLiveData.value = it.subList(0, 0) as? List<LiveModel>
                            anchorLiveData.value = it.subList(0, 0) as? List<LiveModel>
                            count += 1
                        }
                    }

                }

            }, {
                // Lists set by requests that already finished stay in place; only the error signal
                // is added.
                it.printStackTrace()
                anchorErrorLiveData.value = Unit
            })
    }


    /**
     * Proceeds only when checkFastDoubleClick returns true, and drops the tap when no user info is
     * cached. Managers skip both the blacklist check and the secret dialog and enter with secret
     * "1".
     */
    fun enterLiveRoom(liveModel: LiveModel) {
        if (Utility.checkFastDoubleClick()) {
            val userInfo = UserInfoManager.getUserInfo()
            if (userInfo != null) {
                if (userInfo.isManager) {
                    enterLiveRoomWithSecret(liveModel, "1")
                } else {
                    checkBlacklistAndEnter(liveModel)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun enterLiveRoomWithSecret(liveModel: LiveModel, secret: String) {
        // Sends host uid, room id, secret and user id. A failure shows its message as a toast, and
        // entenModelLiveData is not set.
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid, liveModel.avRoomId, secret,
            UserInfoManager.getUserId()
        ).subscribe({
            // For secret rooms the stream URL is replaced from the response, which changes the
            // LiveModel the caller passed in.
            if (liveModel.isSecret) {
                liveModel.steamurl = it.steamurl
            }
            entenModelLiveData.value = EnterRoomWrap(liveModel, it)
        }, {
            ToastUtil.show(getApplication(), it.message)
        })
    }

    @SuppressLint("CheckResult")
    private fun checkBlacklistAndEnter(liveModel: LiveModel) {
        // Runs a "blacklist" "search" query with the host uid in both uid positions and the
        // current user id.
        getRepo(LiveReposity::class.java).getGroupManage(
            0,
            liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId()
        ).subscribe({
            // A countNum of 0 lets the user in: secret rooms go to showSecretDialogLiveModel, and
            // other rooms enter at once with an empty secret. Any other count shows the blacklist
            // dialog.
            if (it.countNum == 0) {
                if (liveModel.isSecret) {
                    showSecretDialogLiveModel.value = liveModel
                } else {
                    enterLiveRoomWithSecret(liveModel, "")
                }
            } else {
                blackDialogLiveData.value = Unit
            }
        }, {
            it.printStackTrace()
            // asToast is applied only when the error has a message.
            it.message?.asToast(getApplication())
        })
    }



    @SuppressLint("CheckResult")
    fun loadShopSwitch() {
        // Asks for the "shopSwitch" switch and sends the app version code as a string. Failures
        // are ignored.
        getRepo(ConfigReposity::class.java).getSwitchs(
            UserInfoManager.getUserId(),
            "shopSwitch",
            AppUtil.getVersionCode(AppCache.getContext()).toString()
        ).subscribe({
            shopSwitchLiveData.value = it
        }, { })
    }

    @SuppressLint("CheckResult")
    fun reportLiveListStatistics(posi: String, type: String) {
        // Fire-and-forget: the response and a failure are ignored. Arguments go to the repository
        // as type, then posi.
        getRepo(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(),type,posi).subscribe({ }, { })
    }

    @SuppressLint("CheckResult")
    fun loadCommonUserConfig() {
        // A failure is ignored, so configLiveModel keeps its previous value.
        getRepo(ConfigReposity::class.java).commonUserConfig(UserInfoManager.getUserId()).subscribe({
            configLiveModel.value = it
        }, { })
    }

    @SuppressLint("CheckResult")
    fun loadWxNewConfig() {
        getRepo(ConfigReposity::class.java).commonUserConfig(UserInfoManager.getUserId()).subscribe({
            wxConfigLiveModel.value = it
            // Also stores the golden autumn card in the global EnvironmentConfig, so code outside
            // this ViewModel can read it after the request succeeds.
            EnvironmentConfig.sGoldenAutumnBean = it.golden_autumn_card
        }, { })
    }

    @SuppressLint("CheckResult")
    fun unlockGoldAnchor2(count: Int) {
        // Passes the unlock count to the repository. Success sends only Unit, whatever the
        // response holds, and a failure is ignored.
        getRepo(ConfigReposity::class.java).unlockGoldAnchor(UserInfoManager.getUserId().toString(),count)
            .subscribe({
            unlockLiveData.value = Unit
        }, { })
    }

    @SuppressLint("CheckResult")
    fun loadGoldLockNumAndSize() {
        // zip emits only after both requests have answered. The unlock-times result is dropped, and
        // a failure of either request is ignored.
        Observable.zip(
            getRepo(ConfigReposity::class.java).getUnlockGoldAnchor("" + UserInfoManager.getUserId()),
            getRepo(ConfigReposity::class.java).getUnlockGoldTimes("" + UserInfoManager.getUserId()),
            // Passes on the unlocked-anchor result once both requests have answered
            BiFunction<UnlockGoldAnchorBean, UnlockGoldAnchorBean, UnlockGoldAnchorBean> { anchorBean, _ -> anchorBean }
        )
            .subscribe({
                unlockGoldAnchorLiveData.value = it
            }, { })
    }

    /**
     * Carries the room and the enter-room response together for entenModelLiveData.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)
}

package com.talbevia.live.activity.main

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.config.ShowAdConf
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.KVUtils
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppUtil

/** The main screen's start-up and resume loads, each answered through a LiveData the screen observes. */
class MainViewModel(application: Application) : BaseViewModel(application) {

    val updateData = MutableLiveData<UpDataModel?>()
    val newPersonData = MutableLiveData<Any>()
    val maotaiGuideData = MutableLiveData<MaotaiGuide?>()
    val rechargeData = MutableLiveData<IsRechargeModel?>()
    val signData = MutableLiveData<SignBean?>()
    val enterRoomData = MutableLiveData<EnterRoomPair?>()
    val activeData = MutableLiveData<ActiveInfo?>()
    val noticeData = MutableLiveData<Any>()
    val countData = MutableLiveData<Any>()
    val giftTypeData = MutableLiveData<Int?>()
    val allowEmulatorData = MutableLiveData<Boolean>()

    val resources: Resources
        get() = getApplication<Application>().resources

    private val uid get() = UserInfoManager.getUserId()
    private val version get() = AppUtil.getVersionCode(getApplication()).toString()

    /** The sign-in popup, while today is not signed. */
    @SuppressLint("CheckResult")
    fun loadSignInfo() {
        getRepo(ConfigReposity::class.java).signInfo(uid).subscribe({
            if (!it.isSign) signData.value = it
        }, { })
    }

    /** The current activity's popup, when the server has one. */
    @SuppressLint("CheckResult")
    fun loadActiveInfo() {
        startInfo("/activity/activeInfo") {
            if (it.getBooleanValue("show")) activeData.value = it.toJavaObject(ActiveInfo::class.java)
        }
    }

    /** The 选秀 state; without an answer the observer still gets null (the account popups run either way). */
    @SuppressLint("CheckResult")
    fun loadMaotaiGuide() {
        getRepo(ConfigReposity::class.java).startInfo("/maotai/guideInfo", uid, version).subscribe({
            maotaiGuideData.value = it.toJavaObject(MaotaiGuide::class.java)
        }, { maotaiGuideData.value = null })
    }

    @SuppressLint("CheckResult")
    fun loadGiftType() {
        startInfo("/config/giftType") { giftTypeData.value = it.getIntValue("type") }
    }

    @SuppressLint("CheckResult")
    fun checkEmulator() {
        startInfo("/config/allowEmulator") { allowEmulatorData.value = it.getBooleanValue("allow") }
    }

    fun loadNewPersonInfo() {}

    @SuppressLint("CheckResult")
    fun checkRecharge() {
        getRepo(ConfigReposity::class.java).isRecharge(uid).subscribe({ rechargeData.value = it }, { })
    }

    fun loadNotice() {}

    fun loadCount() {}

    /** Offers an update only when the server's version is newer than this app. */
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        getRepo(ConfigReposity::class.java).checkUpdate(AppUtil.getVersionCode(getApplication())).subscribe({
            if (it.hasUpdate) updateData.value = it
        }, { })
    }

    fun uploadLocation() {}

    /** Asks to enter the room; the answer travels with the room to the live room screen. */
    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        getRepo(LiveReposity::class.java).getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", uid)
            .subscribe({ enterRoomData.value = EnterRoomPair(liveModel, it) }, { })
    }

    /** The app's switches (ads, first-charge gates) for the screens; the splash ad config is kept for the next start. */
    @SuppressLint("CheckResult")
    fun loadAppConfig() {
        startInfo("/config/appConfig") {
            val config = it.getJSONObject("config")
            ConstantCacha.isAdShowTotal = config.getBooleanValue("isAdShowTotal")
            ConstantCacha.isXBCharge = config.getBooleanValue("isXBCharge")
            ConstantCacha.isXBOtherCharge = config.getBooleanValue("isXBOtherCharge")
            ConstantCacha.isFirstRechargeGuide = config.getBooleanValue("isFirstRechargeGuide")
            val splash = config.getJSONObject("splashAd")
            KVUtils.getDefault().saveParcelable(
                SPConstant.AppConfig.KEY_SPLASH_AD_CONF,
                ShowAdConf(splash.getIntValue("isshow_adv"), splash.getIntValue("isshow_adv_conf"), splash.getIntValue("rate"))
            )
        }
    }

    fun loadThemeConfig() {}

    fun loadGameConfig() {}

    fun onPageResume() {}

    fun onPagePause() {}

    fun refreshBalance() {}

    /** Keeps the cached user (avatar, tourist flag, ...) up to date. */
    @SuppressLint("CheckResult")
    fun fetchUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(uid).subscribe({ UserInfoManager.updateUserInfo(it) }, { })
    }

    fun refreshLevel() {}

    fun refreshVipInfo() {}

    fun refreshTaskInfo() {}

    @SuppressLint("CheckResult")
    private fun startInfo(path: String, onAnswer: (JSONObject) -> Unit) {
        getRepo(ConfigReposity::class.java).startInfo(path, uid, version).subscribe({ onAnswer(it) }, { })
    }

    /** The 选秀 state: whether the user takes part, and 0 while nothing is bought. */
    class MaotaiGuide {
        var maotaiTune: Boolean = false
        var buy: Int = 0

        fun isMaotaiTune(): Boolean = maotaiTune

        fun isBuy(): Int = buy
    }

    /** An activity shown at start: its picture, page and title. */
    class ActiveInfo : java.io.Serializable {
        var img: String? = null
        var url: String? = null
        var title: String? = null
    }

    /** A room and the answer to entering it. */
    class EnterRoomPair(private val liveModel: LiveModel, private val entenModel: EntenModel) {
        fun getFirstModel(): LiveModel = liveModel

        fun getSecondModel(): EntenModel = entenModel
    }
}

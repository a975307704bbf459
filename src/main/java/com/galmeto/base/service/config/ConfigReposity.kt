package com.galmeto.base.service.config

import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.SignBean
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class ConfigReposity : BaseReposity<ConfigService>() {

    fun isRecharge(userId: Int): Observable<IsRechargeModel> {
        return SimpleDataSource { filterHttpCode(apiService.isRecharge(userId)) }.f()
    }

    fun getSwitchs(userId: Int, key: String, version: String): Observable<Switch> {
        return SimpleDataSource { filterHttpCode(apiService.getSwitchs(userId, key, version)) }.f()
    }

    fun commonUserConfig(userId: Int): Observable<ConfigBean> {
        return SimpleDataSource { filterHttpCode(apiService.commonUserConfig(userId)) }.f()
    }

    fun unlockGoldAnchor(uid: String, count: Int): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.unlockGoldAnchor(uid, count)) }.f()
    }

    fun getUnlockGoldAnchor(uid: String): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource { filterHttpCode(apiService.getUnlockGoldAnchor(uid)) }.f()
    }

    fun getUnlockGoldTimes(uid: String): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource { filterHttpCode(apiService.getUnlockGoldTimes(uid)) }.f()
    }

    fun addUserPhone(uid: String, phone: String): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.addUserPhone(uid, phone)) }.f()
    }

    /** The server's current version offer for an app of [versionCode]. */
    fun checkUpdate(versionCode: Int): Observable<UpDataModel> {
        return SimpleDataSource { filterHttpCode(apiService.checkUpdate(versionCode)) }.f()
    }

    fun signInfo(uid: Int): Observable<SignBean> {
        return SimpleDataSource { filterHttpCode(apiService.signInfo(uid)) }.f()
    }

    fun signIn(uid: Int): Observable<SignBean> {
        return SimpleDataSource { filterHttpCode(apiService.signIn(uid)) }.f()
    }

    fun startInfo(path: String, uid: Int, version: String): Observable<JSONObject> {
        return SimpleDataSource { filterHttpCode(apiService.startInfo(path, uid, version)) }.f()
    }
}

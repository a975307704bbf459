/*
 * Wraps every ConfigService call the same way. filterHttpCode turns a failing code into a
 * RenovaceException and yields the answer's data, and SimpleDataSource exposes the result as an
 * Observable. The Unit-typed calls, unlockGoldAnchor and addUserPhone, succeed even when the
 * answer carries no data; all the others fail with "no data" in that case.
 */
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
        return SimpleDataSource { filterHttpCode(apiService.isRecharge(userId)) }.asObservable()
    }

    /**
     * key goes out as the "posi" field and version as "v"; together with uid they select the
     * switch answer.
     */
    fun getSwitchs(userId: Int, key: String, version: String): Observable<Switch> {
        return SimpleDataSource { filterHttpCode(apiService.getSwitchs(userId, key, version)) }.asObservable()
    }

    fun commonUserConfig(userId: Int): Observable<ConfigBean> {
        return SimpleDataSource { filterHttpCode(apiService.commonUserConfig(userId)) }.asObservable()
    }

    /**
     * Sends the anchor uid and count; the answer carries no data, so success is told only by the
     * code.
     */
    fun unlockGoldAnchor(uid: String, count: Int): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.unlockGoldAnchor(uid, count)) }.asObservable()
    }

    fun getUnlockGoldAnchor(uid: String): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource { filterHttpCode(apiService.getUnlockGoldAnchor(uid)) }.asObservable()
    }

    /**
     * Same argument and answer type as getUnlockGoldAnchor, but a different endpoint.
     */
    fun getUnlockGoldTimes(uid: String): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource { filterHttpCode(apiService.getUnlockGoldTimes(uid)) }.asObservable()
    }

    /**
     * The phone text is sent as given, with no check here.
     */
    fun addUserPhone(uid: String, phone: String): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.addUserPhone(uid, phone)) }.asObservable()
    }

    /** The server's current version offer for an app of [versionCode]. */
    fun checkUpdate(versionCode: Int): Observable<UpDataModel> {
        return SimpleDataSource { filterHttpCode(apiService.checkUpdate(versionCode)) }.asObservable()
    }

    /**
     * signInfo and signIn take the same uid and both give a SignBean; only the endpoint differs.
     */
    fun signInfo(uid: Int): Observable<SignBean> {
        return SimpleDataSource { filterHttpCode(apiService.signInfo(uid)) }.asObservable()
    }

    fun signIn(uid: Int): Observable<SignBean> {
        return SimpleDataSource { filterHttpCode(apiService.signIn(uid)) }.asObservable()
    }

    /**
     * path is the full request path, one of the start-up endpoints listed on
     * ConfigService.startInfo; the caller reads the untyped JSONObject data.
     */
    fun startInfo(path: String, uid: Int, version: String): Observable<JSONObject> {
        return SimpleDataSource { filterHttpCode(apiService.startInfo(path, uid, version)) }.asObservable()
    }
}

/*
 * Declares the Retrofit endpoints for configuration, switches, gold-anchor unlocking, phone
 * binding, the update check and signing in. Each is a form POST whose fields go out under the
 * names shown, observed on the main thread as RenovaceThread sets. Each answer is a CommonResult
 * envelope that ConfigReposity unwraps with filterHttpCode. Only startInfo takes its path at call
 * time through @Url.
 */
package com.galmeto.base.service.config

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.SignBean
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Configuration, switches, gold-anchor unlocking. Form POSTs; answers in the CommonResult envelope.
 */
interface ConfigService {

    @AutoApi
    @POST("/activity/isRecharge")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun isRecharge(
        @Field("uid") userId: Int
    ): Observable<CommonResult<IsRechargeModel>>

    /**
     * Three form fields: uid, posi for the switch key and v for the version string.
     */
    @AutoApi
    @POST("/q100/switchs")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getSwitchs(
        @Field("uid") userId: Int,
        @Field("posi") key: String,
        @Field("v") version: String
    ): Observable<CommonResult<Switch>>

    @AutoApi
    @POST("/config/commonUserConfig")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun commonUserConfig(
        @Field("uid") userId: Int
    ): Observable<CommonResult<ConfigBean>>

    /**
     * The answer's data type is Unit, so only the code tells success.
     */
    @AutoApi
    @POST("/config/unlockGoldAnchor")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun unlockGoldAnchor(
        @Field("uid") uid: String,
        @Field("count") count: Int
    ): Observable<CommonResult<Unit>>

    @AutoApi
    @POST("/config/getUnlockGoldAnchor")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getUnlockGoldAnchor(
        @Field("uid") uid: String
    ): Observable<CommonResult<UnlockGoldAnchorBean>>

    /**
     * Same uid field and answer type as getUnlockGoldAnchor, on its own path.
     */
    @AutoApi
    @POST("/config/getUnlockGoldTimes")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getUnlockGoldTimes(
        @Field("uid") uid: String
    ): Observable<CommonResult<UnlockGoldAnchorBean>>

    @AutoApi
    @POST("/config/addUserPhone")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun addUserPhone(
        @Field("uid") uid: String,
        @Field("phone") phone: String
    ): Observable<CommonResult<Unit>>

    /**
     * Here v is the numeric version code, unlike the string v sent by getSwitchs and startInfo.
     */
    @AutoApi
    @POST("/config/checkUpdate")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun checkUpdate(
        @Field("v") versionCode: Int
    ): Observable<CommonResult<UpDataModel>>

    @AutoApi
    @POST("/sign/signInfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun signInfo(
        @Field("uid") uid: Int
    ): Observable<CommonResult<SignBean>>

    /**
     * Posts the same single uid field as signInfo and gets the same SignBean answer type.
     */
    @AutoApi
    @POST("/sign/signIn")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun signIn(
        @Field("uid") uid: Int
    ): Observable<CommonResult<SignBean>>

    /** Start-up answers read as plain objects: /activity/activeInfo, /maotai/guideInfo, /config/giftType, /config/allowEmulator, /config/privacyTime. */
    @AutoApi
    @POST
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun startInfo(
        @retrofit2.http.Url path: String,
        @Field("uid") uid: Int,
        @Field("v") version: String
    ): Observable<CommonResult<JSONObject>>
}

/*
 * Declares the Retrofit calls behind GiftReposity: the gift list comes as a CommonListResult of
 * untyped fastjson JSONObjects, and sending a gift answers with a CommonResult of OutGiftWrap.
 */
package com.galmeto.base.service.gift

import com.alibaba.fastjson.JSONObject
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Gifts given outside a live room (e.g. on a moment). */
interface GiftService {

    /**
     * Because the elements stay JSONObject, a key the server renames is not caught when parsing,
     * only where callers read that key.
     */
    @AutoApi
    @POST("/gift/outGiftList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun outGiftList(@Field("uid") uid: Int): Observable<CommonListResult<JSONObject>>

    /**
     * All five values are required form fields, sent as given; only uid is an Int.
     */
    @AutoApi
    @POST("/gift/sendOutGift")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun sendOutGift(
        @Field("uid") uid: Int,
        @Field("targetId") targetId: String,
        @Field("type") type: String,
        @Field("authid") authid: String,
        @Field("giftId") giftId: String
    ): Observable<CommonResult<OutGiftWrap>>
}

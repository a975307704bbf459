/*
 * Declares the two room-sharing calls as Retrofit form POSTs.
 */
package com.galmeto.base.service.room

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.ShareBean
import com.galmeto.base.bean.ShareModel
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Live-room sharing. Form POSTs; answers in the CommonResult envelope.
 */
interface RoomService {

    /**
     * type and uid are both Strings, sent unchanged.
     */
    @AutoApi
    @POST("/room/wxShareTitle")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun wxShareTitle(
        @Field("type") type: String,
        @Field("uid") uid: String
    ): Observable<CommonResult<ShareBean>>

    /**
     * The Kotlin names do not match the form fields: hostUid is sent as "auid" and myUid as "uid",
     * so swapping the arguments swaps the users the server sees.
     */
    @AutoApi
    @POST("/room/sharecallback")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun sharecallback(
        @Field("auid") hostUid: String,
        @Field("uid") myUid: String
    ): Observable<CommonResult<ShareModel>>
}

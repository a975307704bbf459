/*
 * Declares the dress-up calls as Retrofit form POSTs, each answering in a CommonResult envelope
 * that DressReposity unwraps with filterHttpCode.
 */
package com.galmeto.base.service.dress

import com.example.basebean.bean.DressUpCenterBean
import com.example.basebean.bean.MedalCenterBean
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Dressing up: the centre, categories (kind "avatar" or "enter") and their items, own items, wear / take off.
 */
interface DressService {

    @AutoApi
    @POST("/dress/center")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun dressCenter(@Field("uid") uid: Int): Observable<CommonResult<DressUpCenterBean>>

    /**
     * Shares the MedalCenterBean payload type with dressList, so one model carries both answers.
     */
    @AutoApi
    @POST("/dress/categories")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun categories(@Field("uid") uid: Int, @Field("kind") kind: String): Observable<CommonResult<MedalCenterBean>>

    @AutoApi
    @POST("/dress/list")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun dressList(@Field("uid") uid: Int, @Field("kind") kind: String, @Field("cateId") cateId: String): Observable<CommonResult<MedalCenterBean>>
}

/*
 * Declares two Retrofit POST endpoints. Each sends its String arguments as form-encoded fields
 * named by @Field and returns an Observable of a CommonListResult, which MakeFriendReposity turns
 * into a plain list.
 */
package com.galmeto.base.service.makefriend

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.ChatUpBean
import com.galmeto.base.bean.LoopViewBean
import com.galmeto.base.bean.common.CommonListResult

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MakeFriendService {

    @AutoApi
    @POST("/smallPackage/getRandomQuestion")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getLoopData(@Field("app") app: String): Observable<CommonListResult<LoopViewBean>>

    /**
     * num is declared as a String field, not a number, so callers must format it as text before
     * making the call.
     */
    @AutoApi
    @POST("/smallPackage/smallAnchorList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getChatUpData(
        @Field("app") app: String, @Field("cpi") cpi: String, @Field("num") num: String
    ): Observable<CommonListResult<ChatUpBean>>
}

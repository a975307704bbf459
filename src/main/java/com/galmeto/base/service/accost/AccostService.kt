package com.galmeto.base.service.accost

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.bean.common.CommonListResult

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * All three parameters, num included, go out as form fields. Results are observed on the main
 * thread.
 */
interface AccostService {

    /**
     * 搭讪主播列表
     */
    @POST("/smallPackage/smallAnchorList")
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getSmallAnchorList(@Field("app")app: String ,
                           @Field("cpi")cpi: String,
                           @Field("num")num: String):Observable<CommonListResult<AccostModel>>
}

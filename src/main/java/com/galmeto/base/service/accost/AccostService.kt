package com.galmeto.base.service.accost

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.bean.common.CommonListResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * All three parameters, num included, go out as query strings. Results are observed on the main
 * thread.
 */
interface AccostService {

    /**
     * 搭讪主播列表
     */
    @GET("/smallPackage/smallAnchorList")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getSmallAnchorList(@Query("app")app: String ,
                           @Query("cpi")cpi: String,
                           @Query("num")num: String):Observable<CommonListResult<AccostModel>>
}

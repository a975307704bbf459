package com.galmeto.base

import com.future.network.NetworkManager
import com.galmeto.base.bean.common.CommonResult
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Records a statistic event (a numbered point of the app) for the signed-in user on the server. */
object BuryPointHelper {

    interface BuryPointService {
        @FormUrlEncoded
        @POST("/statistics/buryPoint")
        fun buryPoint(@Field("uid") uid: Int, @Field("point_id") pointId: Int): Observable<CommonResult<Any>>
    }

    /** Fire and forget: a failed report is dropped. */
    fun buryStatistic(id: Int) {
        NetworkManager.getInstance().create(BuryPointService::class.java)
            .buryPoint(UserInfoManager.getUserId(), id)
            .subscribe({}, {})
    }
}

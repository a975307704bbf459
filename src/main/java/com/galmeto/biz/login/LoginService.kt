/*
 * Retrofit declarations of four form-encoded POSTs under /login. Each answers in a CommonResult
 * envelope and is marked for observation on the main thread.
 */
package com.galmeto.biz.login

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Sign-in and session: tourist and platform login, token check and renewal. Answers in the CommonResult envelope. */
interface LoginService {

    @AutoApi
    @POST("/login/touristLogin")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun touristLogin(@Field("deviceId") deviceId: String): Observable<CommonResult<LoginModel>>

    @AutoApi
    @POST("/login/platformLogin")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun platformLogin(
        @Field("openid") openid: String,
        @Field("unionid") unionid: String
    ): Observable<CommonResult<LoginModel>>

    /**
     * The envelope here carries a TokenState instead of a LoginModel.
     */
    @AutoApi
    @POST("/login/checkToken")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun checkToken(@Field("uid") uid: String, @Field("token") token: String): Observable<CommonResult<TokenState>>

    /**
     * Sends the current uid and token and answers with a LoginModel, as a login does.
     */
    @AutoApi
    @POST("/login/refreshToken")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun refreshToken(@Field("uid") uid: String, @Field("token") token: String): Observable<CommonResult<LoginModel>>
}

/** Whether the server still accepts a session's token. */
class TokenState {
    /**
     * Starts false, so a TokenState built without a value reads as not valid.
     */
    var valid: Boolean = false
}

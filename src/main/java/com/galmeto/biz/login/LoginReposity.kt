/*
 * Wraps each login endpoint of LoginService in a SimpleDataSource, after filterHttpCode turns its
 * CommonResult stream into a stream of the payload.
 */
package com.galmeto.biz.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

open class LoginReposity : BaseReposity<LoginService>() {

    /**
     * deviceId is sent as given; the view model passes "" when none was read.
     */
    fun touristLogin(deviceId: String): Observable<LoginModel> =
        SimpleDataSource { filterHttpCode(apiService.touristLogin(deviceId)) }.asObservable()

    fun platformLogin(openid: String, unionid: String): Observable<LoginModel> =
        SimpleDataSource { filterHttpCode(apiService.platformLogin(openid, unionid)) }.asObservable()

    /**
     * Only the valid flag of TokenState reaches the caller.
     */
    fun checkToken(uid: String, token: String): Observable<Boolean> =
        SimpleDataSource { filterHttpCode(apiService.checkToken(uid, token)).map { it.valid } }.asObservable()

    fun refreshToken(uid: String, token: String): Observable<LoginModel> =
        SimpleDataSource { filterHttpCode(apiService.refreshToken(uid, token)) }.asObservable()
}

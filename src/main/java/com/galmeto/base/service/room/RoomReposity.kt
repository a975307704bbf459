/*
 * Wraps RoomService's two sharing calls: each runs inside a SimpleDataSource lambda, and
 * filterHttpCode reduces the CommonResult envelope to the ShareBean or ShareModel that the method
 * returns.
 */
package com.galmeto.base.service.room

import com.galmeto.base.bean.ShareBean
import com.galmeto.base.bean.ShareModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class RoomReposity : BaseReposity<RoomService>() {

    fun wxShareTitle(type: String, uid: String): Observable<ShareBean> {
        return SimpleDataSource { filterHttpCode(apiService.wxShareTitle(type, uid)) }.asObservable()
    }

    /**
     * Passes both ids straight through, in the order RoomService expects.
     */
    fun sharecallback(hostUid: String, myUid: String): Observable<ShareModel> {
        return SimpleDataSource { filterHttpCode(apiService.sharecallback(hostUid, myUid)) }.asObservable()
    }
}

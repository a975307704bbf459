/*
 * Loads loop items and chat-up entries: each method calls the matching MakeFriendService endpoint,
 * turns its CommonListResult into a plain list through listFilterHttpCode, and exposes that list
 * as an Observable through SimpleDataSource.
 */
package com.galmeto.base.service.makefriend

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.ChatUpBean
import com.galmeto.base.bean.LoopViewBean
import com.galmeto.base.ext.listFilterHttpCode

import io.reactivex.Observable

open class MakeFriendReposity : BaseReposity<MakeFriendService>() {

    fun getLoopData(app: String): Observable<List<LoopViewBean>> {
        return SimpleDataSource<List<LoopViewBean>> { listFilterHttpCode(apiService.getLoopData(app)) }
                .asObservable()
    }

    /**
     * app, cpi and num are passed unchanged, in that order, as the service's form fields of the
     * same names.
     */
    fun getChatUpData(app: String, cpi: String, num: String): Observable<List<ChatUpBean>> {
        return SimpleDataSource<List<ChatUpBean>> { listFilterHttpCode(apiService.getChatUpData(app, cpi, num)) }
                .asObservable()
    }
}

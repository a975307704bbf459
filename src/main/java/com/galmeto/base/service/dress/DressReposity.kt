/*
 * Exposes the dress-up endpoints of DressService as streams of bare payloads. Each method hands
 * the matching service call, wrapped in filterHttpCode, to SimpleDataSource as a lambda, and
 * returns that source's asObservable() stream.
 */
package com.galmeto.base.service.dress

import com.example.basebean.bean.DressUpCenterBean
import com.example.basebean.bean.MedalCenterBean
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class DressReposity : BaseReposity<DressService>() {

    fun dressCenter(uid: Int): Observable<DressUpCenterBean> {
        return SimpleDataSource { filterHttpCode(apiService.dressCenter(uid)) }.asObservable()
    }

    /** [kind] "avatar" (frames) or "enter" (entry effects): the categories and the first one's items. */
    fun categories(uid: Int, kind: String): Observable<MedalCenterBean> {
        return SimpleDataSource { filterHttpCode(apiService.categories(uid, kind)) }.asObservable()
    }

    /**
     * Takes the same kind as categories plus a category id, and answers with the same
     * MedalCenterBean type.
     */
    fun dressList(uid: Int, kind: String, cateId: String): Observable<MedalCenterBean> {
        return SimpleDataSource { filterHttpCode(apiService.dressList(uid, kind, cateId)) }.asObservable()
    }
}

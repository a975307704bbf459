/*
 * Requests the anchor list through AccostService and passes the response through
 * listFilterHttpCode to get a plain list, which SimpleDataSource exposes as an Observable.
 */
package com.galmeto.base.service.accost

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.ext.listFilterHttpCode

import io.reactivex.Observable

open class AccostReposity: BaseReposity<AccostService>() {

    fun getSmallAnchorList(app : String,cpi : String, num: String): Observable<List<AccostModel>>{
        return SimpleDataSource<List<AccostModel>> {
            listFilterHttpCode(apiService.getSmallAnchorList(app,cpi,num))
        }.asObservable()
    }

}

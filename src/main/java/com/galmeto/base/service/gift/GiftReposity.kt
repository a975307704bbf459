package com.galmeto.base.service.gift

import com.alibaba.fastjson.JSONObject
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class GiftReposity : BaseReposity<GiftService>() {

    /** The gifts on offer: id, name, price (gold), heat, img. */
    fun outGiftList(uid: Int): Observable<List<JSONObject>> {
        return SimpleDataSource { listFilterHttpCode(apiService.outGiftList(uid)) }.asObservable()
    }

    /** [type] "2": a gift on moment [authid]. The answer holds the heat it added and the gift. */
    fun sendOutGift(uid: Int, targetId: String, type: String, authid: String, giftId: String): Observable<OutGiftWrap> {
        return SimpleDataSource { filterHttpCode(apiService.sendOutGift(uid, targetId, type, authid, giftId)) }.asObservable()
    }
}

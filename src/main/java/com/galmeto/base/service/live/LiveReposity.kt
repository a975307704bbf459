/*
 * Turns LiveService's Retrofit calls into Observables of bare payloads for the live screens. Every
 * method hands its service call to SimpleDataSource inside a lambda and returns asObservable().
 * Endpoints typed with CommonListResult go through listFilterHttpCode, which yields a List. Those
 * typed with CommonResult go through filterHttpCode, which yields the single payload object. So
 * the filter used follows the return type declared in LiveService.
 */
package com.galmeto.base.service.live

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FanChatInfoBean
import com.galmeto.base.bean.GroupManageBean
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class LiveReposity : BaseReposity<LiveService>() {

    /**
     * liveList and rwLiveList take the same uid and tag and return the same List<LiveModel> shape;
     * only the endpoint they call differs.
     */
    fun liveList(uid: String, tag: String): Observable<List<LiveModel>> {
        return SimpleDataSource { listFilterHttpCode(apiService.liveList(uid, tag)) }.asObservable()
    }

    fun rwLiveList(uid: String, tag: String): Observable<List<LiveModel>> {
        return SimpleDataSource { listFilterHttpCode(apiService.rwLiveList(uid, tag)) }.asObservable()
    }

    /**
     * cpi and num are passed through as text, unparsed and unchecked at this layer.
     */
    fun newFollowList(uid: String, cpi: String, num: String): Observable<List<LiveModel>> {
        return SimpleDataSource { listFilterHttpCode(apiService.newFollowList(uid, cpi, num)) }.asObservable()
    }

    fun liveGuanzhuList(uid: String): Observable<List<LiveModel>> {
        return SimpleDataSource { listFilterHttpCode(apiService.liveGuanzhuList(uid)) }.asObservable()
    }

    fun homeText(uid: String): Observable<List<HomeTextBean>> {
        return SimpleDataSource { listFilterHttpCode(apiService.homeText(uid)) }.asObservable()
    }

    /**
     * rwNewNearbyList and nearbyList take the position as lng/lat Strings, so the caller chooses
     * the number format that is sent.
     */
    fun rwNewNearbyList(uid: String, lng: String, lat: String): Observable<NearAllBean> {
        return SimpleDataSource { filterHttpCode(apiService.rwNewNearbyList(uid, lng, lat)) }.asObservable()
    }

    fun nearbyList(uid: String, lng: String, lat: String): Observable<NearAllBean> {
        return SimpleDataSource { filterHttpCode(apiService.nearbyList(uid, lng, lat)) }.asObservable()
    }

    fun getHotLiveBanner(uid: String): Observable<List<BannerModel>> {
        return SimpleDataSource { listFilterHttpCode(apiService.getHotLiveBanner(uid)) }.asObservable()
    }

    /**
     * Every argument, secret included, goes unchanged into the form body; the Int userId is the
     * only non-String.
     */
    fun getEntenModel(hostUid: String, avRoomId: String, secret: String, userId: Int): Observable<EntenModel> {
        return SimpleDataSource { filterHttpCode(apiService.getEntenModel(hostUid, avRoomId, secret, userId)) }.asObservable()
    }

    /**
     * type and action are free Strings that this layer does not check; page and userId are the
     * only Ints.
     */
    fun getGroupManage(page: Int, auid: String, groupid: String, type: String, action: String, userId: Int): Observable<GroupManageBean> {
        return SimpleDataSource { filterHttpCode(apiService.getGroupManage(page, auid, groupid, type, action, userId)) }.asObservable()
    }

    fun fanChatInfo(userId: Int, auid: Int): Observable<FanChatInfoBean> {
        return SimpleDataSource { filterHttpCode(apiService.fanChatInfo(userId, auid)) }.asObservable()
    }
}

/*
 * Gives the user screens Observables of bare payloads for the UserService endpoints. Each method
 * hands its service call to SimpleDataSource as a lambda and returns asObservable(). Single-object
 * answers pass through filterHttpCode and the one list answer through listFilterHttpCode, while
 * followUser uses neither. For the two WeChat-code calls, the signed-in user's id is filled in
 * from UserInfoManager instead of coming from a parameter.
 */
package com.galmeto.base.service.user

import com.galmeto.base.bean.BlackListBean
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.HostWXCode
import com.galmeto.base.bean.HostWXInfo
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.common.CommonResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import io.reactivex.Observable

open class UserReposity : BaseReposity<UserService>() {

    fun getOrganizeUserType(userId: Int): Observable<OrganizeUserTypeBean> {
        return SimpleDataSource { filterHttpCode(apiService.getOrganizeUserType(userId)) }.asObservable()
    }

    /**
     * liveListStatistics, unlockWxCode, reportUser and uidBindWeiXin return Observable<Unit>,
     * because their endpoints' payload is Unit; subscribers learn only that the call came through.
     */
    fun liveListStatistics(userId: Int, type: String, posi: String): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.liveListStatistics(userId, type, posi)) }.asObservable()
    }

    fun getUserInfo(userId: Int): Observable<UserInfo> {
        return SimpleDataSource { filterHttpCode(apiService.getUserInfo(userId)) }.asObservable()
    }

    fun getHasWxCode(uid: Int): Observable<HostWXInfo> {
        return SimpleDataSource { filterHttpCode(apiService.getHasWxCode(uid)) }.asObservable()
    }

    /** [uid]'s WeChat code as the signed-in user sees it. */
    fun getShowWxCode(uid: Int): Observable<HostWXCode> {
        // UserInfoManager.getUserId() is called inside the lambda, so the id is read when
        // SimpleDataSource runs the lambda, not when getShowWxCode is called.
        return SimpleDataSource { filterHttpCode(apiService.getShowWxCode(uid, UserInfoManager.getUserId())) }.asObservable()
    }

    /** The signed-in user's paid unlock of [uid]'s WeChat code. */
    fun unlockWxCode(uid: Int): Observable<Unit> {
        // As with getShowWxCode, the caller passes only the target uid, and the second field comes
        // from UserInfoManager when the lambda runs.
        return SimpleDataSource { filterHttpCode(apiService.unlockWxCode(uid, UserInfoManager.getUserId())) }.asObservable()
    }

    fun userHomePage(uid: Int, myUid: Int): Observable<UserHomePageModel> {
        return SimpleDataSource { filterHttpCode(apiService.userHomePage(uid, myUid)) }.asObservable()
    }

    /**
     * The only list endpoint in this class, and so the only method that uses listFilterHttpCode.
     */
    fun familyAnchorList(uid: Int): Observable<List<FamilyBean>> {
        return SimpleDataSource { listFilterHttpCode(apiService.familyAnchorList(uid)) }.asObservable()
    }

    /** The answer envelope as it comes: followMapper checks its code and takes the FollowResponse. */
    fun followUser(myUid: Int, action: String, targetId: String, extra: String): Observable<CommonResult<FollowResponse>> {
        // Unlike every other method here, this call is not wrapped in filterHttpCode, so whatever
        // filterHttpCode does with the answer code is not done on this stream.
        return SimpleDataSource { apiService.followUser(myUid, action, targetId, extra) }.asObservable()
    }

    /**
     * Takes the viewed uid as a String but myUid as an Int, matching UserService.
     */
    fun getUinfo(uid: String, myUid: Int): Observable<UinfoModelWrap> {
        return SimpleDataSource { filterHttpCode(apiService.getUinfo(uid, myUid)) }.asObservable()
    }

    /** option: "check", "add" or "cancel". */
    fun optionBlackList(userId: Int, targetId: Int, option: String): Observable<BlackListBean> {
        return SimpleDataSource { filterHttpCode(apiService.optionBlackList(userId, targetId, option)) }.asObservable()
    }

    /**
     * Both ids are Ints, and reason is sent as text.
     */
    fun reportUser(userId: Int, targetId: Int, reason: String): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.reportUser(userId, targetId, reason)) }.asObservable()
    }

    fun getMomentThreeBefore(uid: String): Observable<LastMomentBean> {
        return SimpleDataSource { filterHttpCode(apiService.getMomentThreeBefore(uid)) }.asObservable()
    }

    /**
     * unionid and openid are passed through as given.
     */
    fun uidBindWeiXin(userId: Int, unionid: String, openid: String): Observable<Unit> {
        return SimpleDataSource { filterHttpCode(apiService.uidBindWeiXin(userId, unionid, openid)) }.asObservable()
    }
}

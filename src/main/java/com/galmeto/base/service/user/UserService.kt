/*
 * Declares the user endpoints as Retrofit form POSTs for UserReposity, each under /user/ and each
 * with @AutoApi, a MAIN observeThread and @FormUrlEncoded. Every call except familyAnchorList
 * answers in CommonResult; that one uses CommonListResult. The "uid" field does not always name
 * the same person: in some calls it is the acting user and in others the user being looked at, so
 * the field strings decide who is who.
 */
package com.galmeto.base.service.user

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.BlackListBean
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.HostWXInfo
import com.galmeto.base.bean.HostWXCode
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Users: profiles, follows, blacklist, WeChat binding. Form POSTs; answers in the CommonResult envelope.
 */
interface UserService {

    /**
     * userId is sent under "uid".
     */
    @AutoApi
    @POST("/user/getOrganizeUserType")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getOrganizeUserType(
        @Field("uid") userId: Int
    ): Observable<CommonResult<OrganizeUserTypeBean>>

    /**
     * type and posi are free Strings, and the answer has a Unit payload.
     */
    @AutoApi
    @POST("/user/liveListStatistics")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun liveListStatistics(
        @Field("uid") userId: Int,
        @Field("type") type: String,
        @Field("posi") posi: String
    ): Observable<CommonResult<Unit>>

    @AutoApi
    @POST("/user/getUserInfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getUserInfo(
        @Field("uid") userId: Int
    ): Observable<CommonResult<UserInfo>>

    /**
     * Takes only the Int uid and answers with a HostWXInfo payload.
     */
    @AutoApi
    @POST("/user/getHasWxCode")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getHasWxCode(
        @Field("uid") uid: Int
    ): Observable<CommonResult<HostWXInfo>>

    /**
     * Here "uid" is the user whose code is asked for and "myUid" the viewer. In followUser it is
     * the reverse: the acting user goes as "uid".
     */
    @AutoApi
    @POST("/user/getShowWxCode")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getShowWxCode(
        @Field("uid") uid: Int,
        @Field("myUid") myUid: Int
    ): Observable<CommonResult<HostWXCode>>

    /**
     * Sends the same two fields as getShowWxCode, but answers with a Unit payload.
     */
    @AutoApi
    @POST("/user/unlockWxCode")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun unlockWxCode(
        @Field("uid") uid: Int,
        @Field("myUid") myUid: Int
    ): Observable<CommonResult<Unit>>

    /**
     * Sends both ids as Ints, while getUinfo sends the viewed uid as a String.
     */
    @AutoApi
    @POST("/user/userHomePage")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun userHomePage(
        @Field("uid") uid: Int,
        @Field("myUid") myUid: Int
    ): Observable<CommonResult<UserHomePageModel>>

    /**
     * The only CommonListResult in this interface.
     */
    @AutoApi
    @POST("/user/familyAnchorList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun familyAnchorList(
        @Field("uid") uid: Int
    ): Observable<CommonListResult<FamilyBean>>

    /**
     * myUid goes under "uid"; targetId and extra are Strings, passed through unchanged.
     */
    @AutoApi
    @POST("/user/followUser")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun followUser(
        @Field("uid") myUid: Int,
        @Field("action") action: String,
        @Field("targetId") targetId: String,
        @Field("extra") extra: String
    ): Observable<CommonResult<FollowResponse>>

    @AutoApi
    @POST("/user/getUinfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getUinfo(
        @Field("uid") uid: String,
        @Field("myUid") myUid: Int
    ): Observable<CommonResult<UinfoModelWrap>>

    /**
     * Both ids are Ints here, unlike followUser's String targetId.
     */
    @AutoApi
    @POST("/user/optionBlackList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun optionBlackList(
        @Field("uid") userId: Int,
        @Field("targetId") targetId: Int,
        @Field("option") option: String
    ): Observable<CommonResult<BlackListBean>>

    /**
     * Uses the same uid/targetId pair as optionBlackList, sends reason as text, and gets no
     * payload back.
     */
    @AutoApi
    @POST("/user/reportUser")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun reportUser(
        @Field("uid") userId: Int,
        @Field("targetId") targetId: Int,
        @Field("reason") reason: String
    ): Observable<CommonResult<Unit>>

    /**
     * Takes the uid as a String, unlike most calls in this interface.
     */
    @AutoApi
    @POST("/user/getMomentThreeBefore")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getMomentThreeBefore(
        @Field("uid") uid: String
    ): Observable<CommonResult<LastMomentBean>>

    /**
     * unionid and openid are passed through as given, and the answer carries a Unit payload.
     */
    @AutoApi
    @POST("/user/uidBindWeiXin")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun uidBindWeiXin(
        @Field("uid") userId: Int,
        @Field("unionid") unionid: String,
        @Field("openid") openid: String
    ): Observable<CommonResult<Unit>>
}

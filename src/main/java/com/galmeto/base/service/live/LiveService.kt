/*
 * Declares the live-room endpoints as Retrofit form POSTs for LiveReposity. Lists come in a
 * CommonListResult envelope and single objects in CommonResult. Each method's return type decides
 * which filter LiveReposity applies. Every method carries the same three annotations: @AutoApi,
 * @RenovaceThread with observeThread MAIN, and @FormUrlEncoded.
 */
package com.galmeto.base.service.live

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FanChatInfoBean
import com.galmeto.base.bean.GroupManageBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Live rooms: lists, entering a room. Form POSTs; answers in the CommonResult envelope.
 */
interface LiveService {

    @AutoApi
    @POST("/live/liveList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun liveList(
        @Field("uid") uid: String,
        @Field("tag") tag: String
    ): Observable<CommonListResult<LiveModel>>

    @AutoApi
    @POST("/live/rwLiveList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun rwLiveList(
        @Field("uid") uid: String,
        @Field("tag") tag: String
    ): Observable<CommonListResult<LiveModel>>

    /**
     * cpi and num are Strings, so whatever text the caller formats is sent as-is.
     */
    @AutoApi
    @POST("/live/newFollowList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun newFollowList(
        @Field("uid") uid: String,
        @Field("cpi") cpi: String,
        @Field("num") num: String
    ): Observable<CommonListResult<LiveModel>>

    @AutoApi
    @POST("/live/liveGuanzhuList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun liveGuanzhuList(
        @Field("uid") uid: String
    ): Observable<CommonListResult<LiveModel>>

    @AutoApi
    @POST("/live/homeText")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun homeText(
        @Field("uid") uid: String
    ): Observable<CommonListResult<HomeTextBean>>

    /**
     * lng and lat are sent as text with no range check here; the same parameters and NearAllBean
     * payload serve nearbyList.
     */
    @AutoApi
    @POST("/live/rwNewNearbyList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun rwNewNearbyList(
        @Field("uid") uid: String,
        @Field("lng") lng: String,
        @Field("lat") lat: String
    ): Observable<CommonResult<NearAllBean>>

    @AutoApi
    @POST("/live/nearbyList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun nearbyList(
        @Field("uid") uid: String,
        @Field("lng") lng: String,
        @Field("lat") lat: String
    ): Observable<CommonResult<NearAllBean>>

    @AutoApi
    @POST("/live/getHotLiveBanner")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getHotLiveBanner(
        @Field("uid") uid: String
    ): Observable<CommonListResult<BannerModel>>

    /**
     * The method name does not match the path: this call posts to /live/enterRoom. The Int userId
     * is sent under "uid", while hostUid, avRoomId and secret keep their own names.
     */
    @AutoApi
    @POST("/live/enterRoom")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getEntenModel(
        @Field("hostUid") hostUid: String,
        @Field("avRoomId") avRoomId: String,
        @Field("secret") secret: String,
        @Field("uid") userId: Int
    ): Observable<CommonResult<EntenModel>>

    /**
     * userId again maps to "uid", and page is sent as decimal text; auid, groupid, type and action
     * pass through as Strings.
     */
    @AutoApi
    @POST("/live/groupManage")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getGroupManage(
        @Field("page") page: Int,
        @Field("auid") auid: String,
        @Field("groupid") groupid: String,
        @Field("type") type: String,
        @Field("action") action: String,
        @Field("uid") userId: Int
    ): Observable<CommonResult<GroupManageBean>>

    /**
     * Although declared in LiveService, this call posts to a /group path, so the path string, not
     * the interface it sits in, decides the endpoint. userId goes as "uid" and auid as "auid",
     * both Ints.
     */
    @AutoApi
    @POST("/group/chatInfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun fanChatInfo(
        @Field("uid") userId: Int,
        @Field("auid") auid: Int
    ): Observable<CommonResult<FanChatInfoBean>>
}

/*
 * Declares the moment endpoints as Retrofit form POSTs. momentList, rwMomentList and shortVideo
 * answer with a LastIdModel inside CommonResult. replyList, momentActivity and topicList come as
 * CommonListResult. destroy, reportMoment, viewCount and setRead carry a Unit payload, so only the
 * envelope says anything. Every method has @AutoApi, a MAIN observeThread and @FormUrlEncoded.
 */
package com.galmeto.base.service.moment

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.DeleteBean
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.ShareConfirm
import com.galmeto.base.bean.SingMomentModel
import com.galmeto.base.bean.SingShortVideo
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.UnReadMomentMsg
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Moments: lists paged by last id, likes, shares, comments and replies. Form POSTs; answers in the
 * CommonResult envelope (lists in CommonListResult).
 */
interface MomentService {

    /**
     * Sends ten fields. All but page are Strings, so ids and flags such as isFine go as whatever
     * text the caller gives, while page goes as decimal text.
     */
    @AutoApi
    @POST("/moment/momentList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun momentList(
        @Field("topicName") topicName: String,
        @Field("lastId") lastId: String,
        @Field("uid") uid: String,
        @Field("muid") muid: String,
        @Field("singleid") singleid: String,
        @Field("fromType") fromType: String,
        @Field("topicSort") topicSort: String,
        @Field("topicId") topicId: String,
        @Field("isFine") isFine: String,
        @Field("page") page: Int
    ): Observable<CommonResult<LastIdModel<MomentModel>>>

    /**
     * Takes the same nine String fields as momentList but has no page field, and answers with the
     * same LastIdModel<MomentModel> type.
     */
    @AutoApi
    @POST("/moment/rwMomentList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun rwMomentList(
        @Field("topicName") topicName: String,
        @Field("lastId") lastId: String,
        @Field("uid") uid: String,
        @Field("muid") muid: String,
        @Field("singleid") singleid: String,
        @Field("fromType") fromType: String,
        @Field("topicSort") topicSort: String,
        @Field("topicId") topicId: String,
        @Field("isFine") isFine: String
    ): Observable<CommonResult<LastIdModel<MomentModel>>>

    /**
     * Short videos take only lastId and uid, and answer with a LastIdModel of MomentVideo instead
     * of MomentModel.
     */
    @AutoApi
    @POST("/moment/shortVideo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun shortVideo(
        @Field("lastId") lastId: String,
        @Field("uid") uid: String
    ): Observable<CommonResult<LastIdModel<MomentVideo>>>

    /**
     * The answer's payload is Unit, so success or failure is all the envelope reports.
     */
    @AutoApi
    @POST("/moment/destroy")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun destroy(
        @Field("uid") uid: String,
        @Field("id") id: String
    ): Observable<CommonResult<Unit>>

    /**
     * type is sent as an Int here, unlike the String type of comment and commentList.
     */
    @AutoApi
    @POST("/moment/momentLike")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun momentLike(
        @Field("uid") uid: String,
        @Field("authid") authid: String,
        @Field("type") type: Int
    ): Observable<CommonResult<MomontLike>>

    @AutoApi
    @POST("/moment/reportMoment")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun reportMoment(
        @Field("uid") uid: String,
        @Field("authid") authid: String,
        @Field("content") content: String
    ): Observable<CommonResult<Unit>>

    /**
     * The payload is declared nullable (MomentShare?), so code reading it has to allow for a
     * missing share object.
     */
    @AutoApi
    @POST("/moment/shareMoment")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun shareMoment(
        @Field("uid") uid: String,
        @Field("authid") authid: String
    ): Observable<CommonResult<MomentShare?>>

    /**
     * authRandStr is passed through unchanged along with uid and authid.
     */
    @AutoApi
    @POST("/moment/shareConfirm")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun shareConfirm(
        @Field("uid") uid: String,
        @Field("authid") authid: String,
        @Field("authRandStr") authRandStr: String
    ): Observable<CommonResult<ShareConfirm>>

    /**
     * authids is one String field; any set of ids has to be joined into that one text before the
     * call, since Retrofit sends it unsplit.
     */
    @AutoApi
    @POST("/moment/viewCount")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun viewCount(
        @Field("authids") authids: String
    ): Observable<CommonResult<Unit>>

    /**
     * Answers with a CommentBean payload rather than Unit.
     */
    @AutoApi
    @POST("/moment/comment")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun comment(
        @Field("authid") authid: String,
        @Field("uid") uid: String,
        @Field("type") type: String,
        @Field("content") content: String
    ): Observable<CommonResult<CommentBean>>

    /**
     * Answers with one MomentCommentBean object inside CommonResult, not a CommonListResult like
     * replyList; cpi goes as text.
     */
    @AutoApi
    @POST("/moment/commentList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun commentList(
        @Field("authid") authid: String,
        @Field("uid") uid: String,
        @Field("type") type: String,
        @Field("cpi") cpi: String
    ): Observable<CommonResult<MomentCommentBean>>

    /**
     * reply and replyList key on id, and replyList answers with a list of the same ReplyBean type
     * that reply returns.
     */
    @AutoApi
    @POST("/moment/reply")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun reply(
        @Field("id") id: String,
        @Field("content") content: String,
        @Field("uid") uid: String
    ): Observable<CommonResult<ReplyBean>>

    @AutoApi
    @POST("/moment/replyList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun replyList(
        @Field("id") id: String,
        @Field("uid") uid: String,
        @Field("cpi") cpi: String
    ): Observable<CommonListResult<ReplyBean>>

    /**
     * Takes only the comment id, with no uid field.
     */
    @AutoApi
    @POST("/moment/delcomment")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun delcomment(
        @Field("id") id: String
    ): Observable<CommonResult<DeleteBean>>

    /**
     * Sends datatype, target, uid and id, all as Strings.
     */
    @AutoApi
    @POST("/moment/commentLike")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun commentLike(
        @Field("datatype") datatype: String,
        @Field("target") target: String,
        @Field("uid") uid: String,
        @Field("id") id: String
    ): Observable<CommonListResult<Unit>>

    /**
     * singmoment fetches one item by singleid, while singleShortVideo below fetches one by authid;
     * both also send uid.
     */
    @AutoApi
    @POST("/moment/singmoment")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun singmoment(
        @Field("singleid") singleid: String,
        @Field("uid") uid: String
    ): Observable<CommonResult<SingMomentModel>>

    @AutoApi
    @POST("/moment/singleShortVideo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun singleShortVideo(
        @Field("authid") authid: String,
        @Field("uid") uid: String
    ): Observable<CommonResult<SingShortVideo>>

    /**
     * Answers with a CommonListResult of MomentMsg, taking cpi as text beside uid.
     */
    @AutoApi
    @POST("/moment/momentActivity")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun momentActivity(
        @Field("uid") uid: String,
        @Field("cpi") cpi: String
    ): Observable<CommonListResult<MomentMsg>>

    /**
     * getUnreadInfo and setRead both take only uid; setRead answers with a Unit payload.
     */
    @AutoApi
    @POST("/moment/getUnreadInfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getUnreadInfo(
        @Field("uid") uid: String
    ): Observable<CommonResult<UnReadMomentMsg>>

    @AutoApi
    @POST("/moment/setRead")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun setRead(
        @Field("uid") uid: String
    ): Observable<CommonResult<Unit>>

    /**
     * Takes only uid and answers with a CommonListResult<TopicBean>.
     */
    @AutoApi
    @POST("/moment/topicList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun topicList(
        @Field("uid") uid: String
    ): Observable<CommonListResult<TopicBean>>
}

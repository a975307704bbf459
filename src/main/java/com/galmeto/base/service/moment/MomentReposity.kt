/*
 * Wraps each MomentService call in a SimpleDataSource and exposes it as an Observable. The calls
 * cover the moment feed, short videos, likes, comments, replies, sharing, topics and unread state.
 * Single-object responses pass through filterHttpCode and list responses through
 * listFilterHttpCode. Arguments reach the service unchanged and in the same order, and every call
 * builds a new data source.
 */
package com.galmeto.base.service.moment

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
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
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode

import io.reactivex.Observable

open class MomentReposity : BaseReposity<MomentService>() {

    /**
     * isFine defaults to "0" but comes before the required page. A caller that leaves out isFine
     * must therefore name page, as in momentList(..., topicId = t, page = 2). Passing page
     * positionally in isFine's slot does not compile, because page is an Int.
     */
    fun momentList(
        topicName: String, lastId: String, uid: String,
        muid: String, singleid: String, fromType: String,
        topicSort: String, topicId: String, isFine: String = "0"
        , page: Int
    ): Observable<LastIdModel<MomentModel>> {

        return SimpleDataSource<LastIdModel<MomentModel>> {
                filterHttpCode(
                    apiService.momentList(
                        topicName, lastId, uid,
                        muid, singleid, fromType,
                        topicSort, topicId, isFine, page
                    )
                )
            }.asObservable()
    }

    /**
     * Takes the same arguments as momentList except page and calls the separate rwMomentList
     * endpoint; isFine is last here, so it can be dropped positionally.
     */
    fun rwMomentList(
        topicName: String, lastId: String, uid: String,
        muid: String, singleid: String, fromType: String,
        topicSort: String, topicId: String, isFine: String = "0"
    ): Observable<LastIdModel<MomentModel>> {

        return SimpleDataSource<LastIdModel<MomentModel>> {
                filterHttpCode(
                    apiService.rwMomentList(
                        topicName, lastId, uid,
                        muid, singleid, fromType,
                        topicSort, topicId, isFine
                    )
                )
            }.asObservable()
    }

    /**
     * Like momentList, the result is a LastIdModel, here holding MomentVideo items.
     */
    fun shortVideo(lastId: String, uid: String): Observable<LastIdModel<MomentVideo>> {
        return SimpleDataSource<LastIdModel<MomentVideo>> { filterHttpCode(apiService.shortVideo(lastId, uid)) }
            .asObservable()
    }

    /**
     * The element type is Unit, so subscribers get no response data from this call.
     */
    fun destroy(uid: String, id: String): Observable<Unit> {
        return SimpleDataSource<Unit> { filterHttpCode(apiService.destroy(uid, id)) }
            .asObservable()
    }

    /**
     * type is an Int, unlike most arguments in this class, and is forwarded as is after uid and
     * authid.
     */
    fun momentLike(uid: String, authid: String, type: Int): Observable<MomontLike> {
        return SimpleDataSource<MomontLike> { filterHttpCode(apiService.momentLike(uid, authid, type)) }
            .asObservable()
    }

    fun reportMoment(uid: String, authid: String, content: String): Observable<Unit> {
        return SimpleDataSource<Unit> { filterHttpCode(apiService.reportMoment(uid, authid, content)) }
            .asObservable()
    }

    /**
     * The element type is a nullable MomentShare, so subscribers must handle a null share result.
     */
    fun shareMoment(uid: String, authid: String): Observable<MomentShare?> {
        return SimpleDataSource<MomentShare?> { filterHttpCode(apiService.shareMoment(uid, authid)) }
            .asObservable()
    }

    fun shareConfirm(uid: String, authid: String, authRandStr: String): Observable<ShareConfirm> {
        return SimpleDataSource<ShareConfirm> { filterHttpCode(apiService.shareConfirm(uid, authid, authRandStr)) }
            .asObservable()
    }

    fun viewCount(authids: String): Observable<Unit> {
        return SimpleDataSource<Unit> { filterHttpCode(apiService.viewCount(authids)) }
            .asObservable()
    }

    /**
     * Returns a CommentBean rather than Unit, unlike destroy and reportMoment.
     */
    fun comment(
        authid: String, uid: String, type: String,
        content: String
    ): Observable<CommentBean> {
        return SimpleDataSource<CommentBean> { filterHttpCode(apiService.comment(authid, uid, type, content)) }
            .asObservable()

    }

    /**
     * Yields one MomentCommentBean rather than a list, so it goes through filterHttpCode and not
     * listFilterHttpCode.
     */
    fun commentList(
        authid: String, uid: String, type: String,
        cpi: String
    ): Observable<MomentCommentBean> {
        return SimpleDataSource<MomentCommentBean> {
                filterHttpCode(
                    apiService.commentList(
                        authid, uid,
                        type, cpi
                    )
                )
            }
            .asObservable()
    }

    fun reply(id: String, content: String, uid: String): Observable<ReplyBean> {

        return SimpleDataSource<ReplyBean> {
                filterHttpCode(
                    apiService.reply(
                        id, content,
                        uid
                    )
                )
            }.asObservable()
    }

    /**
     * Unlike commentList, replies arrive as List<ReplyBean>, so this uses listFilterHttpCode,
     * which yields a plain list as in getLoopData.
     */
    fun replyList(id: String, uid: String, cpi: String): Observable<List<ReplyBean>> {
        return SimpleDataSource<List<ReplyBean>> {
                listFilterHttpCode(
                    apiService.replyList(id, uid, cpi)
                )
            }.asObservable()
    }

    /**
     * Takes only the comment id, with no uid, and returns a DeleteBean.
     */
    fun delcomment(id: String): Observable<DeleteBean> {

        return SimpleDataSource<DeleteBean> {
                filterHttpCode(
                    apiService.delcomment(id)
                )
            }.asObservable()
    }

    /**
     * The result is List<Unit>, so its items carry no data for the caller.
     */
    fun commentLike(
        datatype: String, target: String, uid: String,
        id: String
    ): Observable<List<Unit>> {
        return SimpleDataSource<List<Unit>> {
                listFilterHttpCode(
                    apiService.commentLike(
                        datatype, target,
                        uid, id
                    )
                )
            }.asObservable()
    }

    /**
     * singleid is forwarded first and uid second, the reverse of the uid-first order used by
     * destroy and momentLike.
     */
    fun singmoment(singleid: String, uid: String): Observable<SingMomentModel> {

        return SimpleDataSource<SingMomentModel> {
                filterHttpCode(
                    apiService.singmoment(
                        singleid, uid
                    )
                )
            }.asObservable()
    }

    /**
     * authid comes before uid, as in singmoment, and the result is a single SingShortVideo.
     */
    fun singleShortVideo(authid: String, uid: String): Observable<SingShortVideo> {

        return SimpleDataSource<SingShortVideo> {
                filterHttpCode(
                    apiService.singleShortVideo(
                        authid, uid
                    )
                )
            }.asObservable()
    }

    /**
     * The only method that keeps the CommonListResult wrapper, through listOnlyFilterHttpCode, so
     * callers read the list out of it themselves.
     */
    fun momentActivity(uid: String, cpi: String): Observable<CommonListResult<MomentMsg>> {
        return SimpleDataSource<CommonListResult<MomentMsg>> {
                listOnlyFilterHttpCode(
                    apiService.momentActivity(uid, cpi)
                )
            }.asObservable()
    }

    /**
     * Takes only uid; setRead below sends the same single uid and emits Unit.
     */
    fun getUnreadInfo(uid: String): Observable<UnReadMomentMsg> {
        return SimpleDataSource<UnReadMomentMsg> {
                filterHttpCode(
                    apiService.getUnreadInfo(uid)
                )
            }.asObservable()
    }

    fun setRead(uid: String): Observable<Unit> {
        return SimpleDataSource<Unit> {
                filterHttpCode(
                    apiService.setRead(uid)
                )
            }.asObservable()
    }

    /**
     * Topics come back as a plain List through listFilterHttpCode, as in replyList.
     */
    fun topicList(uid: String): Observable<List<TopicBean>> {
        return SimpleDataSource<List<TopicBean>> { listFilterHttpCode(apiService.topicList(uid)) }.asObservable()
    }
}

package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.ext.checkHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The moment lists and their row actions. Every list load answers on getMomentListLiveData (null
 * on failure); later pages continue after the last id of the page before, and the start page (0)
 * begins again.
 */
open class DynamicVm(application: Application) : BaseViewModel(application) {

    private val momentListLiveData = MutableLiveData<LastIdModel<MomentModel>?>()
    private val deletedMomentLiveData = MutableLiveData<MomentModel>()
    private val followedPositionLiveData = MutableLiveData<Int>()
    private val topicList = MutableLiveData<List<TopicBean>>()

    /** last_id of the page loaded last; "-1" once the server has no further page. */
    private var lastId = ""

    private fun moments() = getRepo(MomentReposity::class.java)

    private fun myUid() = UserInfoManager.getUserId().toString()

    private fun fail(e: Throwable) {
        getShowToastLiveData().value = e.message
    }

    fun getMomentListLiveData(): LiveData<LastIdModel<MomentModel>?> = momentListLiveData

    /** The moment deleted from one of its lists' report dialog. */
    fun getDeletedMomentLiveData(): LiveData<MomentModel> = deletedMomentLiveData

    /** The list position whose author was followed. */
    fun getFollowedPositionLiveData(): LiveData<Int> = followedPositionLiveData

    fun getTopicList(): LiveData<List<TopicBean>> = topicList

    /** A page of the moment list of one kind ("hot", "new", "follow"). */
    fun loadPage(page: Int, type: String) {
        loadMoments(page, "", "", type, "", "", "0")
    }

    /** A page of one user's moments (muid), as the user pages ask for them. */
    fun loadMomentList(page: Int, topicName: String, muid: String, fromType: String, topicSort: String, topicId: String) {
        loadMoments(page, topicName, muid, fromType, topicSort, topicId, "0")
    }

    /** A page of the featured ("精选") moments, in the given sort; the topic id is not sent. */
    fun loadTopTopicDynamics(page: Int, topicName: String, topicId: String, sort: String, topicIdText: String) {
        loadMoments(page, topicName, "", "", sort, "", "1")
    }

    /** A page of one topic's moments in the given sort; the request filters by topicId. */
    fun loadTopicDynamics(page: Int, topicName: String, topicId: String, sort: String, topicIdText: String) {
        loadMoments(page, topicName, "", "", sort, topicId, "0")
    }

    private fun loadMoments(
        page: Int, topicName: String, muid: String, fromType: String, topicSort: String, topicId: String,
        isFine: String
    ) {
        if (page == 0) {
            lastId = ""
        } else if (lastId == "-1") {
            // The server said there is nothing after the last page: an empty last page.
            momentListLiveData.value = LastIdModel()
            return
        }
        moments().momentList(topicName, lastId, myUid(), muid, "", fromType, topicSort, topicId, isFine, page)
            .subscribe({
                lastId = it.last_id
                momentListLiveData.value = it
            }, {
                fail(it)
                momentListLiveData.value = null
            })
    }

    /** Reports the moments seen on screen ("12,34"); nothing is sent for none. */
    fun reportAuthIds(authIds: String) {
        if (authIds.isEmpty()) return
        moments().viewCount(authIds).subscribe({}, { fail(it) })
    }

    /** Follows (or unfollows) the author uid of the row at position; a follow answers with that position. */
    fun follow(follow: Boolean, uid: Int, position: Int) {
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (follow) "follow" else "cancel", uid.toString(), "")
            .map { checkHttpCode(it) }
            .subscribe({
                if (follow) followedPositionLiveData.value = position
            }, { fail(it) })
    }

    /** Sends the row's like (isIs_like true: type 1) or unlike (type 0) to the server. */
    fun likeMoment(model: MomentModel) {
        moments().momentLike(myUid(), model.authid, if (model.isIs_like) 1 else 0).subscribe({}, { fail(it) })
    }

    /** Asks the server to share the moment; the call gets what the share shows. */
    fun reportShare(model: MomentModel, call: LifeCircleCall<MomentShare>) {
        moments().shareMoment(myUid(), model.authid).subscribe({ share ->
            share?.let { call.call(it) }
        }, { fail(it) })
    }

    fun confirmShare(model: MomentModel, authRandStr: String, call: LifeCircleCall<MomentModel>) {
        moments().shareConfirm(myUid(), model.authid, authRandStr).subscribe({ call.call(model) }, { fail(it) })
    }

    /** Deletes one's own moment; its lists then drop the row. */
    fun deleteMoment(model: MomentModel) {
        moments().destroy(myUid(), model.authid).subscribe({
            deletedMomentLiveData.value = model
        }, { fail(it) })
    }

    /** Reports the moment for the given reason; success is told in a toast. */
    fun reportMoment(model: MomentModel, reason: String) {
        moments().reportMoment(myUid(), model.authid, reason).subscribe({
            getShowToastLiveData().value = "举报成功"
        }, { fail(it) })
    }

    /** A page (cpi, from 0) of a moment's comments. */
    fun loadComments(authid: String, type: String, cpi: Int, call: LifeCircleCall<MomentCommentBean>) {
        moments().commentList(authid, myUid(), type, cpi.toString()).subscribe({ call.call(it) }, { fail(it) })
    }

    fun sendComment(authid: String, type: String, content: String, call: LifeCircleCall<CommentBean>) {
        moments().comment(authid, myUid(), type, content).subscribe({ call.call(it) }, { fail(it) })
    }

    fun requestTopicList() {
        moments().topicList(myUid()).subscribe({ topicList.value = it }, { fail(it) })
    }

    /** Keeps ConstantCacha.isReCharge in step with the server. */
    fun checkRechargeStatus() {
        getRepo(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId())
            .subscribe({ ConstantCacha.isReCharge = it.isRecharge }, { fail(it) })
    }
}

/*
 * Backs a chat screen for one IM conversation: it reads the peer id and conversation type from the
 * creation bundle, resolves the TIMConversation once in init, and exposes results through LiveData
 * fields that the UI observes. loadData pulls history, restores the draft and marks messages read.
 * Sending runs sendText, sendPicFile or sendVoice into sendMessage, then invokeAddFriend for C2C
 * chats, then doSendMessage. Private chats need both follow flags, filled by requestFollowingPeer
 * and requestFollowedByPeer, before anything is sent. ConstantCacha.isCheckMsg decides whether a
 * sent message reaches newMsgLiveData before the send or only after the server accepts it.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.MomentMessage
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt
import java.io.File

abstract class BaseMessageViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val conversationType: TIMConversationType
    private val peer: String?
    private var lastTimMessage: TIMMessage? = null
    private val conversation: TIMConversation

    val draftMessageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val followingPeerLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val followedByPeerLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val msgListLiveData: MutableLiveData<List<IMMessage<*>>> by lazy { MutableLiveData<List<IMMessage<*>>>() }
    val newMsgLiveData: MutableLiveData<IMMessage<*>> by lazy { MutableLiveData<IMMessage<*>>() }
    val lastMomentLiveData: MutableLiveData<LastMomentBean> by lazy { MutableLiveData<LastMomentBean>() }
    val errorChatLiveData: MutableLiveData<Throwable> by lazy { MutableLiveData<Throwable>() }

    /**
     * Both bundle keys are required: a null bundle fails on !!, and a conv_type that is missing or
     * not a TIMConversationType fails the cast, so the view model cannot be built without them.
     */
    init {
        peer = bundle!!.getString("conv_peer")
        conversationType = bundle.getSerializable("conv_type") as TIMConversationType
        conversation = TIMManager.getInstance().getConversation(conversationType, peer)
    }


    fun getConversation(): TIMConversation {
        return conversation
    }

    fun getPeer(): String? = peer

    private fun isFollowingPeer(): Boolean {
        return followingPeerLiveData.value ?: false
    }

    private fun isFollowedByPeer(): Boolean {
        return followedByPeerLiveData.value ?: false
    }


    /**
     * History loading, draft restore and read marking are started in this order, but none of them
     * waits for the others to finish.
     */
    open fun loadData() {
        loadMessages()
        loadDraft()
        markMessagesRead()
    }

    open fun onResume() {

    }

    open fun onPause() {

    }

    fun onLoaded() {

    }

    /**
     * 消息已读
     */
    private fun markMessagesRead() {
        // Both callbacks are empty, so the outcome is never reported to the UI.
        TIMConversationExt(conversation).setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * 加载草稿
     */
    private fun loadDraft() {
        val timMessageDraft = TIMConversationExt(conversation).draft
        // With no draft or no stored bytes, draftMessageLiveData keeps whatever value it already
        // had.
        val bytes = timMessageDraft?.userDefinedData
        if (bytes != null) {
            // Kotlin's String(ByteArray) and toByteArray in saveDraft both default to UTF-8, so
            // the draft text round-trips unchanged.
            val draft = String(bytes)
            draftMessageLiveData.value = draft
        }
    }

    /**
     * 保存草稿
     */
    fun saveDraft(draftStr: String) {
        val draft = TIMMessageDraft()
        draft.userDefinedData = draftStr.toByteArray()
        TIMConversationExt(conversation).draft = draft
    }


    /**
     * 加载消息（初次加载 、下拉加载更多）
     */
    fun loadMessages() {

        SessionHelper.loadMessages(conversation, lastTimMessage, object : TIMValueCallBack<List<IMMessage<*>>> {
            override fun onSuccess(imMessages: List<IMMessage<*>>?) {
                // Each call replaces the value with only the newly loaded batch, not an
                // accumulated list, so observers must merge pages themselves.
                msgListLiveData.value = imMessages
                if (imMessages != null && !imMessages.isEmpty()) {
                    // Element 0 becomes the anchor for the next page; a null or empty page leaves
                    // the anchor unchanged, so the next call requests the same range again.
                    lastTimMessage = imMessages[0].timMessage
                }
            }

            override fun onError(i: Int, s: String?) {
                errorChatLiveData.value = Exception(s)
            }
        })
    }

    @SuppressLint("CheckResult")
    fun loadLastMoment() {
        var repo = getRepo(UserReposity::class.java)
        // peer!! throws if the bundle carried no conv_peer.
        repo.getMomentThreeBefore(peer!!).subscribe({
            lastMomentLiveData.value = it
            //构造last动态消息
            if (it.moment != null && !TextUtils.isEmpty(it.moment.id)) {
                val roomMsg = MomentMessage(it.moment)
                roomMsg.buildTimMsg()
                postNewMessage(roomMsg)
            }
        }, { errorChatLiveData.value = it })
    }

    /**
     * 往界面里发消息
     */
    @Synchronized
    fun postNewMessage(message: IMMessage<*>?) {
        // @Synchronized makes callers take turns on the view model's lock, and a null message is
        // dropped silently.
        if (message != null) {
            if (!message.isSelf) {
                //接受的消息、激活会话
                message.setRead()
            }
            newMsgLiveData.value = message
        }
    }

    /**
     * 是否互相关注（关系链）
     */
    fun requestFollowingPeer() {
        //是否互相关注
        var repo = getRepo(UserReposity::class.java)
        repo.getUinfo(peer!!, UserInfoManager.getUserId()).subscribe({
            // Here the peer is queried relative to the current user. requestFollowedByPeer swaps
            // the two ids.
            followingPeerLiveData.value = it.isMyconcern
        }, { errorChatLiveData.value = it })

    }

    /**
     * 是否互相关注（关系链）
     */
    @SuppressLint("CheckResult")
    fun requestFollowedByPeer() {
        //对方是否关注我
        val repo = getRepo(UserReposity::class.java)
        // toInt throws NumberFormatException for a non-numeric peer, before any request is made.
        repo.getUinfo(
            UserInfoManager.getUserId().toString(),
            peer!!.toInt()
        ).subscribe({
            followedByPeerLiveData.value =
                it.isMyconcern
        }, { errorChatLiveData.value = it })

    }

    /**
     * 发送文本信息
     */
    fun sendText(text: String) {
        sendMessage(TextMessage(text))
    }

    /**
     * 发送图片
     */
    fun sendPicFile(filePath: String?) {
        // A file that does not exist shows the not-exist toast and nothing is sent.
        val file = File(filePath)
        if (file.exists()) {
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; for example, a 12,000,000-byte
            // image shows the too-large toast and is not sent.
            if (file.length() > 10 * 1024 * 1024) {
                getShowToastLiveData().setValue(AppCache.getContext().getString(R.string.chat_file_too_large))
            } else {
                sendMessage(PicMessage(filePath, false))
            }
        } else {
            getShowToastLiveData().setValue(AppCache.getContext().getString(R.string.chat_file_not_exist))
        }
    }

    /**
     * 发送语音文件
     */
    fun sendVoice(path: String, duration: Long) {
        sendMessage(VoiceMessage(path, duration))
    }

    /**
     * 发送消息
     */
    @SuppressLint("CheckResult")
    fun sendMessage(imMessage: IMMessage<*>) {
        // Conversations that are not C2C skip the follow check and invokeAddFriend entirely.
        if (conversationType == TIMConversationType.C2C) {
            //如果时私聊，走添加关系链
            LogUtil.debug("发送消息")
            // Both flags stay false until requestFollowingPeer and requestFollowedByPeer have each
            // returned true, so a private chat cannot send until both have succeeded.
            if (isFollowingPeer() && isFollowedByPeer()) {
                invokeAddFriend {
                    // With isCheckMsg false, the message appears in the UI before it is sent; with
                    // it true, doSendMessage posts it only after a successful send.
                    if (!ConstantCacha.isCheckMsg) {
                        postNewMessage(imMessage)
                    }
                    doSendMessage(imMessage)
                }
            } else {
                // A refused message is simply dropped, after a toast saying that both users must
                // follow each other to chat privately.
                ToastUtil.show(getApplication(), "需要互相关注才能私聊")
            }
        } else {
            if (!ConstantCacha.isCheckMsg) {
                postNewMessage(imMessage)
            }
            doSendMessage(imMessage)
        }
    }

    /**
     * The base version runs the send lambda at once; subclasses may override this to add work
     * before the send, or to withhold it.
     */
    open fun invokeAddFriend(addFriendFun: () -> Unit) {
        addFriendFun()
    }


    fun doSendMessage(imMessage: IMMessage<*>) {

        LogUtil.debug("realSendMessage---> " + " --- "
                + conversation.type.toString() + " --- " + conversation.peer)
        // A fresh TIMMessage is built from imMessage on every send.
        conversation.sendMessage(imMessage.buildTimMsg(),
                object : TIMValueCallBack<TIMMessage> {
                    override fun onSuccess(timMessage: TIMMessage?) {
                        // A success callback with a null message posts nothing, even when
                        // isCheckMsg is true.
                        if (timMessage != null) {
                            //发送消息成功
                            LogUtil.debug("realSendMessage--发送消息成功")

                            if (ConstantCacha.isCheckMsg) {
                                postNewMessage(imMessage)
                            }
                        }
                    }

                    override fun onError(code: Int, s: String?) {
                        //错误还原本地消息列表
                        LogUtil.debug("realSendMessage--发送消息失败--> $code$s")
                        //80001:敏感词汇
                        if (code == 80001 || code == 20006 || code == 10016) {
                            if (!TextUtils.isEmpty(s) && s!!.contains("dirty word")) {
                                ToastUtil.show(AppCache.getContext(), "内容包含敏感词汇，请重新提交")
                            } else if (!TextUtils.isEmpty(s) && s!!.contains("Fail to send this message")) {
                                ToastUtil.show(AppCache.getContext(), "消息发送失败")
                            } else {
                                ToastUtil.show(AppCache.getContext(), "输入内容包含敏感词，请重新输入。")
                            }
                        } else {
                            ToastUtil.show(AppCache.getContext(), "消息发送失败")
                        }
                        // Runs for every error code, after the toast has been chosen.
                        imMessage.remove()
                    }
                })
    }

    /**
     * 重新发送和删除消息
     */
    fun resendMessage(imMessage: IMMessage<*>) {
        // Unlike doSendMessage, this never posts to newMsgLiveData or shows a toast, whatever the
        // outcome.
        conversation.sendMessage(imMessage.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(timMessage: TIMMessage?) {
            }

            override fun onError(code: Int, s: String?) {
            }
        })
    }

    fun deleteMessage(imMessage: IMMessage<*>) {
        // Only the SDK copy is removed; no LiveData is updated, so the UI has to drop the message
        // from its own list.
        TIMMessageExt(imMessage.timMessage).remove()
    }
}

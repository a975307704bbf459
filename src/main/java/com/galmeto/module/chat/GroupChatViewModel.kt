package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.ToastConsumer
import com.galmeto.base.bean.FanChatInfoBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import io.reactivex.functions.Consumer

/** The fan group chat: the group conversation conv_peer, its chat info and mute state. */
class GroupChatViewModel(application: Application, bundle: Bundle?) : BaseMessageViewModel(application, bundle) {
    val groupDetailLiveData = MutableLiveData<FanChatInfoBean?>()
    val secondLiveData = MutableLiveData<Any>()
    /** true: the user may not speak in the group. */
    val bannedLiveData = MutableLiveData<Boolean>()
    val unBannedLiveData = MutableLiveData<Any>()
    val chatInfoLiveData = MutableLiveData<FanChatInfoBean>()

    /** Messages of this group from others, shown while the chat is in front. */
    private val groupListener = TIMMessageListener { msgs ->
        msgs.filter { it.conversation?.type == TIMConversationType.Group && it.conversation?.peer == getPeer() }
            .forEach { postNewMessage(IMMessage.from(it)) }
        false
    }

    /** The fan group of anchor auid as the user sees it. */
    @SuppressLint("CheckResult")
    fun loadChatInfo(auid: Int) {
        getRepo(LiveReposity::class.java).fanChatInfo(UserInfoManager.getUserId(), auid)
            .subscribe(Consumer {
                chatInfoLiveData.value = it
                groupDetailLiveData.value = it
                bannedLiveData.value = it.nowords == 1
            }, ToastConsumer(this))
    }

    override fun onResume() {
        super.onResume()
        TIMManager.getInstance().addMessageListener(groupListener)
    }

    override fun onPause() {
        super.onPause()
        TIMManager.getInstance().removeMessageListener(groupListener)
    }
}

/*
 * A single, lazily created instance registers one IM message listener for its whole lifetime.
 * Every incoming message then recounts the unread total across C2C conversations and posts it to
 * unreadCountLiveData.
 */
package com.galmeto.module.chat

import androidx.lifecycle.MutableLiveData
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.ext.message.TIMConversationExt

/** The number of unread private messages, refreshed on every new message and on request. */
class UnreadMsgHelper private constructor() {

    val unreadCountLiveData = MutableLiveData<Int>()

    init {
        TIMManager.getInstance().addMessageListener(TIMMessageListener {
            refreshUnreadCount()
            // Returning false lets later listeners receive the messages too.
            false
        })
    }

    fun refreshUnreadCount() {
        unreadCountLiveData.value = TIMManager.getInstance().conversationList
            .filter { it.type == TIMConversationType.C2C }
            .sumOf { TIMConversationExt(it).unreadMessageNum }.toInt()
    }

    companion object {
        private val helper by lazy { UnreadMsgHelper() }

        @JvmStatic
        fun getInstance(): UnreadMsgHelper = helper
    }
}

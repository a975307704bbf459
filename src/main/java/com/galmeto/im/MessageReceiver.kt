package com.galmeto.im

import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.BaseGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener

/**
 * Hands each new SDK message on: private (C2C) messages to the C2C listeners, and their custom and
 * text ones also to the extra listeners; group system notices to the listeners of that group.
 */
class MessageReceiver private constructor() : TIMMessageListener {

    interface C2CPrivateListener {
        fun onReceiveMessage(imMessage: IMMessage<*>?)
    }

    interface C2cExtraMsgLister {
        fun onReceiveCustomMsg(imMessage: BaseCustomMessage)
        fun onReceiveTextMsg(imMessage: TextMessage)
    }

    interface GroupSystemMsgListener {
        fun onGroupSystemMsg(message: IMMessage<*>?, groupID: String?)
    }

    private val privateListeners = mutableListOf<C2CPrivateListener>()
    private val extraListeners = mutableListOf<C2cExtraMsgLister>()
    private val groupSystemListeners = LinkedHashMap<GroupSystemMsgListener, List<String>>()

    /** Listens to the SDK (once, however often it is called). */
    fun start() {
        TIMManager.getInstance().addMessageListener(this)
    }

    fun addC2CPrivateListener(l: C2CPrivateListener) {
        if (!privateListeners.contains(l)) privateListeners.add(l)
    }

    fun removeC2CPrivateListener(l: C2CPrivateListener) {
        privateListeners.remove(l)
    }

    fun addC2cExtraMsgLister(l: C2cExtraMsgLister) {
        if (!extraListeners.contains(l)) extraListeners.add(l)
    }

    fun removeC2cExtraMsgLister(l: C2cExtraMsgLister) {
        extraListeners.remove(l)
    }

    /** l hears the system notices of the groups in groupIds. */
    fun addGroupSystemMsgListener(l: GroupSystemMsgListener, groupIds: List<String>) {
        groupSystemListeners[l] = groupIds.toList()
    }

    fun removeGroupSystemMsgListener(l: GroupSystemMsgListener) {
        groupSystemListeners.remove(l)
    }

    override fun onNewMessages(msgs: List<TIMMessage>): Boolean {
        for (msg in msgs) {
            val imMessage = IMMessage.from(msg) ?: continue
            if (imMessage is BaseGroupSystemMessage) {
                val groupId = imMessage.getGroupId()
                groupSystemListeners.entries.toList()
                    .filter { it.value.contains(groupId) }
                    .forEach { it.key.onGroupSystemMsg(imMessage, groupId) }
            } else if (msg.conversation?.type == TIMConversationType.C2C) {
                privateListeners.toList().forEach { it.onReceiveMessage(imMessage) }
                when (imMessage) {
                    is BaseCustomMessage -> extraListeners.toList().forEach { it.onReceiveCustomMsg(imMessage) }
                    is TextMessage -> extraListeners.toList().forEach { it.onReceiveTextMsg(imMessage) }
                }
            }
        }
        // Other listeners (unread counts, open group chats) hear the messages as well.
        return false
    }

    companion object {
        private val instance = MessageReceiver()

        @JvmStatic
        fun getInstance(): MessageReceiver = instance
    }
}

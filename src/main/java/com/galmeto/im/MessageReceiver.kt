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

    fun addC2CPrivateListener(listener: C2CPrivateListener) {
        if (!privateListeners.contains(listener)) privateListeners.add(listener)
    }

    fun removeC2CPrivateListener(listener: C2CPrivateListener) {
        privateListeners.remove(listener)
    }

    fun addC2cExtraMsgLister(listener: C2cExtraMsgLister) {
        if (!extraListeners.contains(listener)) extraListeners.add(listener)
    }

    fun removeC2cExtraMsgLister(listener: C2cExtraMsgLister) {
        extraListeners.remove(listener)
    }

    /** listener hears the system notices of the groups in groupIds. */
    fun addGroupSystemMsgListener(listener: GroupSystemMsgListener, groupIds: List<String>) {
        groupSystemListeners[listener] = groupIds.toList()
    }

    fun removeGroupSystemMsgListener(listener: GroupSystemMsgListener) {
        groupSystemListeners.remove(listener)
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

package com.galmeto.im.msg

import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.msg.custom.MomentMessage
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageExt

/**
 * A chat message of element type T: made from its content to be sent (its SDK message is built on
 * first use), or wrapped around a stored or received SDK message.
 */
abstract class IMMessage<T : TIMElem> {
    private var message: TIMMessage? = null

    constructor()

    constructor(timMessage: TIMMessage) {
        message = timMessage
    }

    val timMessage: TIMMessage
        get() = buildTimMsg()

    val sender: String?
        get() = timMessage.sender

    val isSelf: Boolean
        get() = timMessage.isSelf

    @Suppress("UNCHECKED_CAST")
    val elem: T
        get() = timMessage.getElement(0) as T

    /** Set by the chat list: drops the message from the screen when remove() runs. */
    var onRemoved: ((IMMessage<*>) -> Unit)? = null

    /** The element of a message made to be sent. */
    protected abstract fun createElem(): T

    /** The text a list shows for the message. */
    abstract fun summary(): String

    fun buildTimMsg(): TIMMessage {
        var m = message
        if (m == null) {
            m = TIMMessage()
            m.addElement(createElem())
            message = m
        }
        return m
    }

    /** Marks the message (and the older ones of its conversation) read. */
    fun setRead() {
        val conversation = timMessage.conversation ?: return
        TIMConversationExt(conversation).setReadMessage(timMessage, null)
    }

    /** Drops the message from its conversation and from the screen showing it. */
    fun remove() {
        TIMMessageExt(timMessage).remove()
        onRemoved?.invoke(this)
    }

    companion object {
        /** Wraps an SDK message by its first element; null for an empty message. */
        @JvmStatic
        fun from(msg: TIMMessage): IMMessage<*>? {
            if (msg.elementCount == 0) return null
            return when (msg.getElement(0).type) {
                TIMElemType.Text -> TextMessage(msg)
                TIMElemType.Image -> PicMessage(msg)
                TIMElemType.Sound -> VoiceMessage(msg)
                TIMElemType.GroupSystem -> BaseGroupSystemMessage(msg)
                TIMElemType.Custom -> when (BaseCustomMessage.userActionOf(msg)) {
                    GuildInviteMessage.USER_ACTION -> GuildInviteMessage(msg)
                    MomentMessage.USER_ACTION -> MomentMessage(msg)
                    else -> BaseCustomMessage(msg)
                }
                else -> null
            }
        }
    }
}

/*
 * Wraps a received group system element and reads its subtype and group id from it;
 * MessageReceiver routes it to listeners by that group id.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMMessage

/** A group system notice; only received, never sent. */
class BaseGroupSystemMessage(timMessage: TIMMessage) : IMMessage<TIMGroupSystemElem>(timMessage) {

    override fun createElem(): TIMGroupSystemElem = throw UnsupportedOperationException("group system messages are only received")

    fun getSubType(): TIMGroupSystemElemType = elem.subtype

    fun getTimElem(): TIMElem = elem

    /**
     * A null id reaches no listener in MessageReceiver.
     */
    fun getGroupId(): String? = elem.groupId

    override fun summary() = "[群通知]"
}

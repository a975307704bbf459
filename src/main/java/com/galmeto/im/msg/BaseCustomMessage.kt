/*
 * Converts between a message's userAction and data pair and the JSON bytes of a custom SDK
 * element. The sending constructor keeps the pair and createElem writes it. The receiving
 * constructor reads it back through parse, which IMMessage.from also uses, through userActionOf,
 * to choose the subclass.
 */
package com.galmeto.im.msg

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/**
 * An app-defined message: its element carries JSON {"userAction": n, "data": {...}}; userAction
 * tells the kind (70: a new follower).
 */
open class BaseCustomMessage : IMMessage<TIMCustomElem> {
    var userAction: Int = 0
        private set
    protected var data: JSONObject? = null

    constructor(userAction: Int, data: Any?) : super() {
        this.userAction = userAction
        // data must convert to a JSON object, such as a bean or a map; null stays null.
        this.data = JSON.toJSON(data) as JSONObject?
    }

    constructor(timMessage: TIMMessage) : super(timMessage) {
        val json = parse(timMessage)
        // Missing or unreadable JSON leaves userAction 0 and data null.
        userAction = json?.getIntValue("userAction") ?: 0
        data = json?.getJSONObject("data")
    }

    override fun createElem() = TIMCustomElem().also {
        it.data = JSONObject().fluentPut("userAction", userAction).fluentPut("data", data)
            .toJSONString().toByteArray()
        // desc takes summary(), so a subclass that overrides summary changes the element's
        // description.
        it.desc = summary()
    }

    override fun summary() = "[消息]"

    companion object {
        private fun parse(msg: TIMMessage): JSONObject? {
            // Only the first element is read; a non-custom element, or bytes that fail to parse,
            // give null instead of an exception.
            val bytes = (msg.getElement(0) as? TIMCustomElem)?.data ?: return null
            return try {
                JSON.parseObject(String(bytes))
            } catch (e: Exception) {
                null
            }
        }

        /** The userAction of a custom SDK message, 0 when it carries none. */
        fun userActionOf(msg: TIMMessage): Int = parse(msg)?.getIntValue("userAction") ?: 0
    }
}

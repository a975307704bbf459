/*
 * Holds a text element. Sent text becomes the element on first use, and getText and summary read
 * the element, so both constructors answer alike.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem

class TextMessage : IMMessage<TIMTextElem> {
    private var content = ""

    constructor(text: String) : super() {
        content = text
    }

    constructor(timMessage: TIMMessage) : super(timMessage)

    override fun createElem() = TIMTextElem().also { it.text = content }

    fun getText(): String = elem.text

    override fun summary() = getText()
}

/*
 * Carries an outgoing picture's file path into a new image element, or reads the path back from a
 * received one.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMMessage

/** A picture from a local file; isOrigin: sent at full size. */
class PicMessage : IMMessage<TIMImageElem> {
    private var filePath: String? = null
    var isOrigin = false
        private set

    constructor(filePath: String?, isOrigin: Boolean) : super() {
        this.filePath = filePath
        this.isOrigin = isOrigin
    }

    constructor(timMessage: TIMMessage) : super(timMessage)

    override fun createElem() = TIMImageElem().also { it.path = filePath }

    /**
     * Reads the element, so on a message made here it returns the filePath given.
     */
    fun getPath(): String? = elem.path

    override fun summary() = "[图片]"
}

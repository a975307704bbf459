/*
 * Builds a sound element from a recording's path and duration, or wraps a received one; summary
 * reads the duration from the element.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem

/** A voice recording from a local file, duration in seconds. */
class VoiceMessage : IMMessage<TIMSoundElem> {
    private var path = ""
    private var seconds = 0L

    constructor(path: String, duration: Long) : super() {
        this.path = path
        seconds = duration
    }

    constructor(timMessage: TIMMessage) : super(timMessage)

    override fun createElem() = TIMSoundElem().also {
        it.path = path
        it.duration = seconds
    }

    /**
     * For example, a 5-second recording shows as [语音] 5".
     */
    override fun summary() = "[语音] ${elem.duration}\""
}

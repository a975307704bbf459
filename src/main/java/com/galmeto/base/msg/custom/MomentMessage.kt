package com.galmeto.base.msg.custom

import com.galmeto.base.bean.LastMomentBean
import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage

/** A card of the peer's latest moment, shown at the top of a private chat. */
class MomentMessage : BaseCustomMessage {

    constructor(moment: LastMomentBean.Moment) : super(USER_ACTION, moment)

    constructor(timMessage: TIMMessage) : super(timMessage)

    fun getMoment(): LastMomentBean.Moment? = data?.toJavaObject(LastMomentBean.Moment::class.java)

    override fun summary() = "[动态] ${getMoment()?.content ?: ""}"

    companion object {
        const val USER_ACTION = 81
    }
}

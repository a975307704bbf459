/*
 * An IM custom message carrying a GuildInviteBean under action 80, built either from a bean to
 * send or from a received TIMMessage.
 */
package com.galmeto.base.msg.custom

import com.galmeto.base.bean.GuildInviteBean
import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage

/** An invitation into the sender's guild. */
class GuildInviteMessage : BaseCustomMessage {

    constructor(invite: GuildInviteBean) : super(USER_ACTION, invite)

    constructor(timMessage: TIMMessage) : super(timMessage)

    /**
     * Null when the message carries no data.
     */
    fun getInvite(): GuildInviteBean? = data?.toJavaObject(GuildInviteBean::class.java)

    /**
     * Summary text with the guild name, or an empty name when absent.
     */
    override fun summary() = "[公会邀请] ${getInvite()?.organize_name ?: ""}"

    companion object {
        const val USER_ACTION = 80
    }
}

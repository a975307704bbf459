package com.galmeto.module.chat

import android.content.Intent
import com.galmeto.chatinput.bean.OperateAction

/** The actions offered under the chat input; each intent's action names it. */
object OperateActionFactory {
    const val ACTION_PICTURE = "action_pick_picture"
    const val ACTION_INVITE_GUILD = "action_invite_guild"

    /** Picks a picture to send; BaseChatActivity handles it and offers it in every chat. */
    @JvmField
    val pictureAction = OperateAction("图片", Intent(ACTION_PICTURE))

    @JvmField
    val inviteGuildAction = OperateAction("邀请入会", Intent(ACTION_INVITE_GUILD))

    /** The fan group chat offers pictures only. */
    @JvmField
    val fanChatAction = pictureAction
}

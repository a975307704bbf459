package com.galmeto.base.bean

/** An invitation into the user's guild (GuildReposity.inviteOrganize), sent to the peer over IM. */
class GuildInviteBean {
    var organize_id: String? = null
    var organize_name: String? = null
}

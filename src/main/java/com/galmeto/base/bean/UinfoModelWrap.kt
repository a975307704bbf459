package com.galmeto.base.bean

/** A peer seen from the user (UserReposity.getUinfo): isMyconcern = the user follows the peer. */
class UinfoModelWrap {
    var nickname: String? = null
    var isMyconcern: Boolean = false
}

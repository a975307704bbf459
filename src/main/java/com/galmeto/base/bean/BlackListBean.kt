package com.galmeto.base.bean

/** The blacklist answer (UserReposity.optionBlackList): isBlack = the user has blacklisted the peer. */
class BlackListBean {
    var isBlack: Boolean = false
}

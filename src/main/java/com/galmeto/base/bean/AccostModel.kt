package com.galmeto.base.bean

/** An anchor of the chat-up list (AccostReposity.getSmallAnchorList). */
class AccostModel {
    var uid: String = ""
    var avatar: String? = null
    var nickname: String? = null
    var age: String? = null
    var sign: String? = null
    var constellation: String? = null
}

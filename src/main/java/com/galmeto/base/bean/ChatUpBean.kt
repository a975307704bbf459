package com.galmeto.base.bean

/** An anchor of the make-friends list (MakeFriendReposity.getChatUpData); age is the birth date. */
class ChatUpBean {
    var uid: String = ""
    var nickname: String? = null
    var age: String = ""
    var sign: String? = null
    var constellation: String? = null
    var avatar: String? = null
}

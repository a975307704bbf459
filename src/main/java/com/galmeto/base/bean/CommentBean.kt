package com.galmeto.base.bean

/** A comment of a moment (MomentReposity.comment, and the rows of MomentCommentBean). */
class CommentBean {
    var id: String = ""
    var uid: String = ""
    var nickname: String = ""
    var avatar: String = ""
    var content: String = ""
    var init_time: String = ""
}

package com.galmeto.base.bean

/** A page of a moment's comments (MomentReposity.commentList); total counts all of them. */
class MomentCommentBean {
    var total: Int = 0
    var list: List<CommentBean> = emptyList()
}

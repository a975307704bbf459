package com.galmeto.base.bean

/** A page of a moment's comments (MomentReposity.commentList). */
class MomentCommentBean

package com.galmeto.base.bean

/** A reply to a comment (MomentReposity.reply, replyList). */
class ReplyBean

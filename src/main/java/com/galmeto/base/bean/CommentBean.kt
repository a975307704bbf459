package com.galmeto.base.bean

/** The answer to commenting a moment (MomentReposity.comment). */
class CommentBean

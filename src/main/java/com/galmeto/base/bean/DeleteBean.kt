package com.galmeto.base.bean

/** The answer to deleting a comment (MomentReposity.delcomment). */
class DeleteBean

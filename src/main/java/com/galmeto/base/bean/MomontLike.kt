package com.galmeto.base.bean

/** The answer to liking a moment (MomentReposity.momentLike). */
class MomontLike

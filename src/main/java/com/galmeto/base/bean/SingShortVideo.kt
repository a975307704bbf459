package com.galmeto.base.bean

/** One short video (MomentReposity.singleShortVideo). */
class SingShortVideo

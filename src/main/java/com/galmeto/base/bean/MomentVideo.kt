package com.galmeto.base.bean

/** A short video (MomentReposity.shortVideo). */
class MomentVideo

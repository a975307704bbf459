package com.galmeto.base.bean

/** A notice about the user's moments (MomentReposity.momentActivity). */
class MomentMsg

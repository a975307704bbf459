package com.galmeto.base.bean

/** The answer to confirming a share (MomentReposity.shareConfirm). */
class ShareConfirm

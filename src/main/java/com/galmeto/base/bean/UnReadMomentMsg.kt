package com.galmeto.base.bean

/** The unread moment notices (MomentReposity.getUnreadInfo). */
class UnReadMomentMsg

package com.galmeto.base.bean

/** A question an anchor asks, shown on the scrolling walls (MakeFriendReposity.getLoopData). */
class LoopViewBean {
    var uid: String = ""
    var avatar: String? = null
    var question: String = ""
}

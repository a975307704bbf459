package com.galmeto.base.bean

/** Unlock state of the gold anchors: unlocks left today and anchors unlocked. */
class UnlockGoldAnchorBean {
    var times: Int = 0
    var hasLockNum: Int = 0
}

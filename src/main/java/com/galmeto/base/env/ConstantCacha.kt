package com.galmeto.base.env

/** Values of the running session, set from server replies and read across screens. */
object ConstantCacha {
    var isReCharge = false
    var isXBCharge = false
    var isXBOtherCharge = false
    var isFirstRechargeGuide = false
    var isAdShowTotal = false
    var isCheckMsg = false
    var IS_REVIEW_ANCHOR = false
    var inFromFirstCharge = false
    var isMaotaiTune = false
    var isBuy = 0
    var GIFT_TYPE = 0
    var newPersonClaimPhase = 0
    var newPersonIsFirstInRoom = 0
    var watchLiveCountTime = -1
    var watchLiveTouchXuanXiu = false
    var lockPosition = -1
    var isFakeMomentList = false
}

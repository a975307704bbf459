package com.galmeto.live.room.maotai

import com.galmeto.base.env.ConstantCacha

/** The MaoTai lottery state of the session. */
object MaotaiHelper {

    /** Forgets the session's MaoTai state (the account changed). */
    @JvmStatic
    fun release() {
        ConstantCacha.isMaotaiTune = false
        ConstantCacha.isBuy = 0
    }
}

package com.galmeto.base.utils

import com.galmeto.base.env.ConstantCacha

object GoldAnchorHelper {
    /**
     * On the Baidu channel, while the first-recharge guide is on and the user has not recharged,
     * [onShowRecharge] runs instead of [onPass].
     */
    fun checkBaiduShowRechargeDialog(onPass: () -> Unit, onShowRecharge: () -> Unit = {}) {
        if (ChannelUtil.isBaiduChannel() && ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge) {
            onShowRecharge()
        } else {
            onPass()
        }
    }
}

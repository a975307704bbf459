package com.galmeto.base.service.recharge

/** What a recharge is for; [type] is the value the recharge page is told. */
enum class RechargeType(val type: Int) {
    Gift(1)
}

package com.galmeto.base.service.recharge

/**
 * The recharge in progress: callers name its type before opening the recharge page, which reads
 * [pendingType]. Paying itself happens on that page (billing stand-in: unpaid).
 */
object RechargeService {

    var pendingType: Int? = null
        private set

    @JvmStatic
    fun recharge(type: Int) {
        pendingType = type
    }
}

package com.galmeto.base.bean

import com.galmeto.base.service.recharge.RechargeType
import java.io.Serializable

/** What a web page (WebActivity, WebDialogFragment) opens and how. */
class WebTransportModel : Serializable {
    @JvmField var url: String? = null
    @JvmField var title: String? = null
    @JvmField var auid: String? = null
    @JvmField var burType: Int = 0
    /** The page is a recharge page for [rechargeType]. */
    @JvmField var isRecharge: Boolean = false
    @JvmField var rechargeType: RechargeType = RechargeType.Gift
    /** The user has read the protocol the page shows. */
    @JvmField var isReadProtocol: Boolean = false
    /** The page is shown on a transparent background. */
    @JvmField var isTrans: Boolean = false
}

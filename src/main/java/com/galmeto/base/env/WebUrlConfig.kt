/*
 * Builds each web page address from EnvironmentConfig.HOST_WEB_URL on every read; nothing is
 * cached here.
 */
package com.galmeto.base.env

/** Addresses of the web pages, under EnvironmentConfig.HOST_WEB_URL. */
object WebUrlConfig {
    private val web get() = EnvironmentConfig.HOST_WEB_URL

    /**
     * Ends with "uid=", so the caller appends the user id.
     */
    val shareURL: String get() = "$web/share?uid="
    val newUserShare: String get() = "$web/newUserShare"
    val LUCKY_TOAST: String get() = "$web/luckyToast"
    val SIGN_IN: String get() = "$web/signIn"
    val FLOWER_DRAW: String get() = "$web/flowerDraw"
    val PAY_PAL: String get() = "$web/payPal"
    val DEVOTE_LIST: String get() = "$web/devoteList"
    /**
     * The privacy and protocol pages come in zh-CN and zh-HK versions; the caller picks one.
     */
    val privacyscCh: String get() = "$web/privacy/zh-CN"
    val privacyscHk: String get() = "$web/privacy/zh-HK"
    val lanprotocolscCh: String get() = "$web/protocol/zh-CN"
    val lanprotocolscHk: String get() = "$web/protocol/zh-HK"
}

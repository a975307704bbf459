/*
 * Builds a TTAdConfig from the given settings and passes it to TTAdSdk.init; the helpers then
 * reach the SDK through TTAdSdk.getAdManager.
 */
package com.quararen.readerAds

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

/** Starts the ad SDK once, before any helper loads an ad. */
object AdsManager {
    fun init(
        context: Context,
        appId: String,
        appName: String,
        useTextureView: Boolean,
        debug: Boolean,
        supportMultiProcess: Boolean
    ) {
        // Every call runs init again with a freshly built config.
        TTAdSdk.init(
            context,
            TTAdConfig.Builder().appId(appId).appName(appName).useTextureView(useTextureView)
                .debug(debug).supportMultiProcess(supportMultiProcess).build()
        )
    }
}

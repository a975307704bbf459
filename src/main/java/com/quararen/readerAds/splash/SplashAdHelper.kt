/*
 * Splits showing a splash ad into two calls. loadSplashAd stores the container and, on success,
 * the ad, then tells the handler onLoaded; showAd then swaps the ad's view into the container and
 * reports onAdPlayed. The handler hears onLoadFailed for both an error and a timeout.
 */
package com.quararen.readerAds.splash

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quararen.readerAds.AdsHelper

/** Loads one splash ad; the handler hears onLoaded, or onLoadFailed on error or timeout. */
class SplashAdHelper(
    private val context: Context,
    lifecycle: Lifecycle,
    code: String,
    isDownLoadAppTip: Boolean,
    private val handler: AdsHelper.OnLoadAdSimpleHandler
) : AdsHelper(context, lifecycle, code, isDownLoadAppTip, handler) {
    private var splashAd: TTSplashAd? = null
    private var container: FrameLayout? = null

    fun loadSplashAd(timeoutMs: Int, container: FrameLayout) {
        this.container = container
        val slot = AdSlot.Builder().setCodeId(getAdsCode())
            .setDownloadType(if (getIsShowDownloadAppTip()) 1 else 0).build()
        // When timeoutMs passes without an ad, onTimeout reports a failure just as an error does.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                handler.onLoadFailed()
            }

            override fun onTimeout() {
                handler.onLoadFailed()
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                splashAd = ad
                handler.onLoaded()
            }
        }, timeoutMs)
    }

    /** Puts the loaded ad into the container; without one the handler is told to go on. */
    fun showAd() {
        val ad = splashAd
        val box = container
        // Calling showAd before a load succeeds, for example right after onLoadFailed, leaves
        // splashAd null and reports onLoadAdSkipped.
        if (ad == null || box == null) {
            handler.onLoadAdSkipped()
            return
        }
        // Clearing first leaves the splash view as the container's only child.
        box.removeAllViews()
        box.addView(ad.splashView)
        handler.onAdPlayed(1)
    }
}

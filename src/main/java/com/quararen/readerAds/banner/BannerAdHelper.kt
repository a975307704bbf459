/*
 * Observes the given lifecycle so that release runs on destroy. loadBanner requests one express
 * banner; a loaded banner replaces and destroys the previous one, fills the container, renders,
 * and arms the reload timer on the main handler. The timer only runs the callback from
 * setReloadListener, so without one it fires and does nothing. release, run on dislike or destroy,
 * cancels the timer and destroys the banner.
 */
package com.quararen.readerAds.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Loads a banner into a container. With no ad the container is emptied and hidden; a shown banner is
 * reloaded through the reload callback every refreshIntervalMs until it is disliked or the lifecycle is
 * destroyed.
 */
class BannerAdHelper(
    private val context: Context,
    private val refreshIntervalMs: Int,
    lifecycle: Lifecycle,
    private val code: String
) : LifecycleObserver {
    private val main = Handler(Looper.getMainLooper())
    private var onReload: (() -> Unit)? = null
    private var banner: TTNativeExpressAd? = null
    /**
     * A single shared Runnable lets removeCallbacks cancel the pending reload.
     */
    private val reload = Runnable { onReload?.invoke() }

    init {
        lifecycle.addObserver(this)
    }

    fun setReloadListener(onReload: () -> Unit) {
        this.onReload = onReload
    }

    /** A banner widthDp wide and widthDp / ratio high. */
    fun loadBanner(widthDp: Float, ratio: Double, container: ViewGroup, activity: Activity) {
        // The height is the width over the ratio; for example, 320 dp at ratio 6.4 gives a 50 dp
        // slot.
        val slot = AdSlot.Builder().setCodeId(code).setExpressViewAcceptedSize(widthDp, (widthDp / ratio).toFloat())
            .setAdCount(1).build()
        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(slot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    container.removeAllViews()
                    container.visibility = View.GONE
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    // An empty list is handled like a load error: the container is emptied and
                    // hidden.
                    val ad = ads.firstOrNull() ?: return onError(0, "empty")
                    // The old banner is destroyed before it is replaced, so only one stays alive.
                    banner?.destroy()
                    banner = ad
                    container.removeAllViews()
                    container.addView(ad.expressAdView)
                    container.visibility = View.VISIBLE
                    ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                        // Disliking stops the reload timer and destroys the banner, then hides the
                        // container.
                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            release()
                            container.removeAllViews()
                            container.visibility = View.GONE
                        }

                        override fun onCancel() {
                        }

                        override fun onShow() {
                        }
                    })
                    ad.render()
                    // Cancelling first keeps at most one reload pending when loads overlap.
                    main.removeCallbacks(reload)
                    main.postDelayed(reload, refreshIntervalMs.toLong())
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        main.removeCallbacks(reload)
        banner?.destroy()
        banner = null
    }
}

/*
 * Requests native express feed ads through the ad SDK, renders each returned ad and hands its
 * rendered View to a callback supplied by the caller, with a second callback for when the user
 * dislikes an ad. loadListAd stores the size and callbacks and fetches one ad. loadAd repeats that
 * request with the stored values. loadSizeAd destroys the ads held and then fetches a batch. Every
 * ad that gets rendered is kept in adList, so onDestroy can destroy it and onResume can re-render
 * it. The loading flag, set by loadAd and loadSizeAd, is cleared on a load error, on an empty
 * result or when an ad's render succeeds or fails.
 */
package com.quararen.readerAds.news_feed

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Context, lifecycle, ad unit code, download-prompt choice and handler all go to AdsHelper;
 * handler, when given, is told of each load success or failure.
 */
class NewsFeedHelper(
    var context: Context,
    val lifecycle: Lifecycle,
    code: String,
    isDownLoadAppTip: Boolean = true,
    val handler: AdsHelper.OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, code, isDownLoadAppTip,handler) {
    /**
     * These three are set only by loadListAd, so loadAd requires loadListAd to have run at least
     * once.
     */
    private lateinit var handleDislike: (data: View) -> Unit
    private lateinit var handlerData: (data: View?) -> Unit
    private lateinit var sizeDp: Array<Float>
    /**
     * Holds every ad passed to render until onDestroy clears it; copy-on-write lets onDestroy and
     * onResume iterate while loadSizeAd's background coroutines add to it.
     */
    private val adList: CopyOnWriteArrayList<TTNativeExpressAd> by lazy {
        CopyOnWriteArrayList()
    }
    /**
     * While true, loadAd and loadSizeAd return at once without requesting.
     */
    private var loading: Boolean = false
    /**
     * loadListAd resets this to 1, so it always asks for a single ad.
     */
    private var adCount = 1
    /**
     * Created on first use from the context held at that moment.
     */
    private val mTTAdNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }

    /**
     * build 广告加载信息
     */
    fun buildAdSlot(sizeWidth: Float, sizeHeight: Float, adCount: Int): AdSlot {
        // Uses the ad unit code from AdsHelper, PRELOAD load type, and download type 1 when the
        // download prompt is enabled, else 0.
        return AdSlot.Builder().setCodeId(getAdsCode())
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(sizeWidth, sizeHeight)
            .setAdCount(adCount)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .setDownloadType(if (getIsShowDownloadAppTip()) 1 else 0)// 是否在下载前弹窗提示
            .build()
    }

    /**
     * @param sizeDp 广告宽高 dp，高可省略
     */
    fun loadListAd(
        sizeDp: Array<Float>,
        activity: Activity,
        handlerData: (view: View?) -> Unit,
        handleDislike: (data: View) -> Unit
    ) {
        adCount = 1
        this.sizeDp = sizeDp
        this.handlerData = handlerData
        this.handleDislike = handleDislike
        val sizeWidth = sizeDp[0]
        // Example: [360f] gives width 360 and height 0, while [360f, 200f] gives 360 by 200.
        val sizeHeight = if (sizeDp.size > 1) sizeDp[1] else 0F
        val adSlot = buildAdSlot(sizeWidth, sizeHeight, adCount)
        mTTAdNative.loadNativeExpressAd(
            adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e("NewsFeedHelper", "loadListAd failed - $code -$message")
                    // Clearing loading here lets a later loadAd retry.
                    handler?.onLoadFailed()
                    loading = false
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    // onLoaded fires even when the returned list is empty.
                    handler?.onLoaded()
                    if (ads.isNotEmpty()) {
                        // Only the first ad is used, matching the count of 1 requested.
                        ads[0].setExpressInteractionListener(object :
                            TTNativeExpressAd.ExpressAdInteractionListener {
                            override fun onAdClicked(view: View?, type: Int) {
                            }

                            override fun onAdShow(view: View?, type: Int) {
                            }

                            override fun onRenderFail(
                                view: View?,
                                msg: String?,
                                errorCode: Int
                            ) {
                                loading = false
                            }

                            override fun onRenderSuccess(
                                view: View?,
                                width: Float,
                                height: Float
                            ) {
                                // A successful render is the only path that delivers an ad's view
                                // to handlerData.
                                loading = false
                                Log.e("HAOPAI", "onRenderSuccess")
                                handlerData.invoke(view)
                            }

                        })
                        // The ad is added before render, so onDestroy can destroy it even if
                        // rendering never completes.
                        adList.add(ads[0])
                        ads[0].render()

                        // 广告dislike关闭回调
                        ads[0].setDislikeCallback(
                            activity,
                            object : TTAdDislike.DislikeInteractionCallback {
                                override fun onSelected(
                                    position: Int,
                                    value: String?,
                                    enforce: Boolean
                                ) {
                                    // Any dislike choice hands the ad's express view to the
                                    // caller; cancel and show do nothing.
                                    handleDislike.invoke(ads[0].expressAdView)
                                }

                                override fun onCancel() {
                                }

                                override fun onShow() {
                                }
                            })
                    } else {
                        // An empty result passes null to handlerData, so handlerData must accept
                        // null.
                        handlerData.invoke(null)
                        loading = false
                    }
                }
            })
    }

    /**
     * 加载 广告
     */
    fun loadAd(activity: Activity) {
        if (loading) {
            return
        }
        loading = true
        // Repeats loadListAd with the stored size and callbacks, after setting loading so a second
        // call waits for this one.
        this.loadListAd(sizeDp, activity, handlerData, handleDislike)
    }

    fun loadSizeAd(
        coroutine: CoroutineScope,
        count: Int,
        sizeDp: Array<Float>,
        activity: Activity,
        handlerData: (view: View?) -> Unit,
        handleDislike: (data: View) -> Unit
    ) {
        Log.e("HAOPAI", "singleOnFlag $loading")
        if (loading) {
            return
        }
        loading = true
        // Destroys and drops every ad held, including any from loadListAd, before the new batch
        // arrives.
        onDestroy()
        val sizeWidth = sizeDp[0]
        val sizeHeight = if (sizeDp.size > 1) sizeDp[1] else 0F
        // count is passed straight to the SDK as the number of ads wanted.
        val adSlot = buildAdSlot(sizeWidth, sizeHeight, count)
        mTTAdNative.loadNativeExpressAd(
            adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e("NewsFeedHelper", "loadListAd failed - $code -$message")
                    handler?.onLoadFailed()
                    loading = false
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    handler?.onLoaded()
                    Log.e("HAOPAI", "ads size ${ads.size}")
                    if (ads.isEmpty()) {
                        // An empty batch clears loading here; otherwise it is cleared only by a
                        // render callback.
                        loading = false
                    }
                    ads.forEach { ad ->
                        coroutine.launch(Dispatchers.Default) {
                            ad.setExpressInteractionListener(object :
                                TTNativeExpressAd.ExpressAdInteractionListener {
                                override fun onAdClicked(view: View?, type: Int) {
                                }

                                override fun onAdShow(view: View?, type: Int) {
                                }

                                override fun onRenderFail(
                                    view: View?,
                                    msg: String?,
                                    errorCode: Int
                                ) {
                                    // The render outcome of any single ad in the batch clears
                                    // loading.
                                    loading = false
                                }

                                override fun onRenderSuccess(
                                    view: View?,
                                    width: Float,
                                    height: Float
                                ) {
                                    loading = false
                                    Log.e("HAOPAI", "onRenderSuccess")
                                    // handlerData runs on the main thread through a new MainScope.
                                    MainScope().launch {
                                        handlerData.invoke(view)
                                    }
                                }
                            })
                            adList.add(ad)
                            ad.render()
                            // The dislike callback is registered from the main thread.
                            MainScope().launch {
                                ad.setDislikeCallback(
                                    activity,
                                    object : TTAdDislike.DislikeInteractionCallback {
                                        override fun onSelected(
                                            position: Int,
                                            value: String?,
                                            enforce: Boolean
                                        ) {
                                            // Hands over the view of the ad that was disliked.
                                            handleDislike.invoke(ad.expressAdView)
                                        }

                                        override fun onCancel() {
                                        }

                                        override fun onShow() {
                                        }
                                    })
                            }
                        }
                    }
                }
            })
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Destroys each held ad, then empties the list.
        this.adList.forEach {
            // 主动调用销毁
            it.destroy()
        }
        this.adList.clear()
    }

    private var lastResumeTime: Long? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The first resume only records the time. Example: a resume at 0 ms followed by one at
        // 12000 ms re-renders every held ad, while one at 5000 ms does not.
        if (lastResumeTime != null) {
            if ((System.currentTimeMillis() - lastResumeTime!!) >= 10_000) {
                // An exception from any render ends that pass and is discarded instead of escaping
                // onResume.
                runCatching {
                    this.adList.forEach {
                        it.render()
                    }
                }
            }
        }
        // The time is updated on every resume, so the 10-second gap is measured from the previous
        // resume whether or not it re-rendered.
        lastResumeTime = System.currentTimeMillis()
    }
}

package com.quararen.readerAds

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Base of the ad helpers: holds the slot code and the download-tip choice, and registers itself with the
 * lifecycle so a subclass's @OnLifecycleEvent methods run.
 */
open class AdsHelper(
    context: Context,
    lifecycle: Lifecycle,
    private val code: String,
    private val isDownLoadAppTip: Boolean,
    handler: OnLoadAdSimpleHandler?
) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    fun getAdsCode(): String = code

    /** True: the SDK asks before downloading an advertised app. */
    fun getIsShowDownloadAppTip(): Boolean = isDownLoadAppTip

    interface OnLoadAdSimpleHandler {
        fun onLoaded()

        fun onLoadFailed()

        /** The ad was closed or skipped: go on. */
        fun onLoadAdSkipped()

        fun onAdPlayed(value: Int)
    }
}

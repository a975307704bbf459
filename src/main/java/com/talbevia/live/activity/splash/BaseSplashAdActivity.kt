/*
 * Runs the splash-ad flow for subclasses: showSplashAd either loads an ad into the splash
 * container or, when the stored conf turns ads off, calls onSplashFinished after one second. The
 * ad helper reports back through the OnLoadAdSimpleHandler callbacks. A successful load starts the
 * CountDownNumberView, and its natural end or a tap leads to onSplashFinished or to showing the
 * ad. getAdConf reads the stored ShowAdConf from KVUtils on every call, while isLocalShowTotal
 * reads it only once.
 */
package com.talbevia.live.activity.splash

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.talbevia.live.R
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.splash.SplashAdHelper
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseActivity
import com.galmeto.base.config.ShowAdConf
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.KVUtils
import kotlin.random.Random

abstract class BaseSplashAdActivity<VM : BaseViewModel> : BaseActivity<VM>(),
    AdsHelper.OnLoadAdSimpleHandler {

    /**
     * Created on first use; this activity is passed as the handler that receives its load
     * callbacks.
     */
    private val splashAdHelper by lazy {
        SplashAdHelper(
            getActivityContext(), this.lifecycle, "", false,
            this
        )
    }

    private val countView by lazy {
        findViewById<CountDownNumberView>(R.id.cdvTime)
    }

    private var adShown: Boolean = false

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * When the once-read conf has ads off, this returns without scheduling anything, so the caller
     * must move on by itself in that case.
     */
    fun showSplashAd() {
        if (!isLocalShowTotal) {
            return
        }
        if (getAdConf().isshow_adv == 1) {
            splashAdHelper.loadSplashAd(5000, findViewById<FrameLayout>(R.id.flSplashAdContainer))
        } else {
            MainThreadHelper.postDelayed({
                onSplashFinished()
            }, 1000)
        }
    }

    /**
     * Falls back to a ShowAdConf built from three zeros when nothing is stored under the key.
     */
    private fun getAdConf(): ShowAdConf {
        return KVUtils.getDefault()
            .readParcelable(SPConstant.AppConfig.KEY_SPLASH_AD_CONF, ShowAdConf::class.java)
            ?: ShowAdConf(0, 0, 0)
    }

    /**
     * nextInt yields 0..99, so a rate of 30 hits on 30 of the 100 values, and a rate of 100 or
     * more always hits.
     */
    private fun isRateHit(rate: Int): Boolean {
        val random = Random(System.currentTimeMillis())
        return random.nextInt(from = 0, until = 100) < rate
    }

    fun setAdShown(adShown: Boolean) {
        this.adShown = adShown
    }

    fun isAdShown(): Boolean {
        return adShown
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        countView.setOnClickListener {
            adShown = true
            // Read before cancel(), because cancel() clears the running flag.
            val wasRunning = countView.isRunning()
            countView.cancel()
            val adConf = getAdConf()
            if (adConf.isshow_adv == 0 || adConf.rate == 0) {
                onSplashFinished()
                return@setOnClickListener
            }
            // A tap after the countdown has already ended, or a missed roll, finishes instead of
            // showing the ad.
            if (wasRunning && isRateHit(adConf.rate)) {
                splashAdHelper.showAd()
            } else {
                onSplashFinished()
            }

        }
        countView.setFinishListener(object : CountDownNumberView.OnCountDownFinishListener {
            override fun onCountDownFinish() {
                onSplashFinished()
            }
        })
    }

    override fun onLoadFailed() {
        Log.e("BaseSplashAdActivity", "onLoadAdError")
        countView.visibility = View.GONE
        MainThreadHelper.postDelayed({
            onSplashFinished()
        }, 1000)
    }

    override fun onLoaded() {
        Log.d("BaseSplashAdActivity", "onLoadAdSuccess")
        countView.visibility = View.VISIBLE
        countView.start()
    }

    override fun onLoadAdSkipped() {
        Log.d("BaseSplashAdActivity", "")
        onSplashFinished()
    }

    override fun onAdPlayed(value: Int) {
        adShown = true
    }

    abstract fun onSplashFinished()

    override fun onDestroy() {
        super.onDestroy()
        // cancel() clears running first, so the animator's end callback does not report a finish
        // while the view is being released.
        countView.cancel()
        countView.release()
    }

    /**
     * Lazy, so it reflects the conf stored when it is first read and ignores later changes.
     */
    protected val isLocalShowTotal: Boolean by lazy { getAdConf().isshow_adv == 1 }
}

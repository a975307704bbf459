/*
 * Exercises NewsFeedHelper with the TTAdSdk test fill in three cases. With no fill, the handler
 * hears only a failure. With one FakeAd, the ad renders once, renders again on a resume once
 * enough time has passed, and is destroyed on ON_DESTROY. With a batch of 2,000 ads handled
 * concurrently, every ad must be shown and destroyed. The owner's LifecycleRegistry is driven by
 * hand, and the main looper is advanced with idleFor so that the helper's clock moves with it. The
 * handler writes into events and the show callback writes into shown.
 */
package com.quararen.readerAds.news_feed

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** The feed-ad helper with no fill, and the lifecycle rules of a filled ad. */
@RunWith(RobolectricTestRunner::class)
// instrumented so that the helper's System.currentTimeMillis() follows the test clock
@Config(instrumentedPackages = ["com.quararen.readerAds"])
class NewsFeedHelperTest {
    /**
     * JUnit builds a new instance for each test method, so the activity, owner, events and shown
     * start fresh every time.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val owner = object : LifecycleOwner {
        // The registry is tied to this owner, and lifecycle events reach it only through the
        // handleLifecycleEvent calls in the tests.
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }
    private val events = mutableListOf<String>()
    private val handler = object : AdsHelper.OnLoadAdSimpleHandler {
        override fun onLoaded() { events.add("loaded") }
        override fun onLoadFailed() { events.add("failed") }
        override fun onLoadAdSkipped() {}
        override fun onAdPlayed(value: Int) {}
    }
    private val shown = mutableListOf<View?>()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Moves the owner to CREATED before building the helper and asks for a list ad with the single
     * value 300f. It then idles the looper at zero delay so the load's posted results arrive
     * before the caller asserts.
     */
    private fun helper(): NewsFeedHelper {
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val h = NewsFeedHelper(activity, owner.registry, "slot", true, handler)
        h.loadListAd(arrayOf(300f), activity, { shown.add(it) }, {})
        idle(0)
        return h
    }

    @Test
    fun noFillTellsTheHandlerAndShowsNothing() {
        helper()
        assertEquals(listOf("failed"), events)
        assertEquals(emptyList<View?>(), shown)
    }

    @Test
    fun filledAdReRendersOnResumeAfterTenSecondsAndIsDestroyedWithTheOwner() {
        val ad = FakeAd(View(activity))
        TTAdSdk.setTestFill(listOf(ad))
        helper()
        assertEquals(listOf("loaded"), events)
        assertEquals(1, ad.renders)
        assertSame(ad.view, shown.single())

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME) // first resume only notes the time
        idle(5_000)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // A resume 5,000 ms after the first one is too soon, so renders stays at 1.
        assertEquals(1, ad.renders)
        idle(10_000)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // After another 10,000 ms, 15,000 ms in all, the next resume renders again.
        assertEquals(2, ad.renders)

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // ON_DESTROY destroys the ad exactly once.
        assertEquals(1, ad.destroys)
    }

    // a batch of ads, each handled in its own coroutine on the Default threads: every one is kept and destroyed
    @Test
    fun aBatchHandledOnSeveralThreadsKeepsEveryAd() {
        val view = View(activity)
        val arrived = AtomicInteger()
        // All ads share one view and one counter, so FakeAd pairs them as they arrive. 2,000 is
        // even, so each odd arrival, up to 1,999, gets a partner, 2,000, that releases it.
        val ads = List(2_000) { FakeAd(view, arrived) }
        TTAdSdk.setTestFill(ads)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val h = NewsFeedHelper(activity, owner.registry, "slot", true, handler)
        // Its own Job gives the test a handle on the coroutines that loadSizeAd launches, since
        // they become that Job's children.
        val scope = CoroutineScope(Job())
        h.loadSizeAd(scope, ads.size, arrayOf(300f), activity, { shown.add(it) }, {})
        idle(0)
        // The children are joined on the test thread, and the looper is then idled again so that
        // anything they posted to the main thread runs before counting.
        runBlocking { scope.coroutineContext[Job]!!.children.toList().joinAll() }
        idle(0)
        assertEquals(ads.size, shown.size)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Each ad's own destroys count must be exactly 1. An ad dropped from the helper's kept
        // list, or one destroyed twice, makes this count fall short of 2,000.
        assertEquals(ads.size, ads.count { it.destroys == 1 })
    }

    /** With [arrived], ads are handled in pairs: the first of two waits for the second, so both go on at once. */
    private class FakeAd(val view: View, val arrived: AtomicInteger? = null) : TTNativeExpressAd {
        var renders = 0
        var destroys = 0
        private var listener: TTNativeExpressAd.ExpressAdInteractionListener? = null
        override fun setExpressInteractionListener(l: TTNativeExpressAd.ExpressAdInteractionListener) {
            listener = l
            // Without a counter, the call returns as soon as the listener is stored.
            val n = arrived?.incrementAndGet() ?: return
            // An odd arrival spins until the counter moves past it: the 1st waits for the 2nd, the
            // 3rd for the 4th, so each pair goes on together. This relies on the two calls of a
            // pair running on different threads.
            if (n % 2 == 1) while (arrived.get() == n) Thread.onSpinWait()
        }
        /**
         * render reports success right away with the shared view and a 300 by 200 size, so the
         * listener must be set before render for the helper to hear of it.
         */
        override fun render() { renders++; listener?.onRenderSuccess(view, 300f, 200f) }
        override fun setDislikeCallback(a: Activity, c: TTAdDislike.DislikeInteractionCallback) {}
        override fun getExpressAdView(): View = view
        override fun destroy() { destroys++ }
    }
}

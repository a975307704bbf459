package com.galmeto.base.helper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.imageloader.ImageLoader

/**
 * Plays a sent gift over [container] (outside the list row): the gift's picture shows in the middle
 * for a moment. Each new gift replaces the one showing; the owner's destruction clears it.
 */
class OutGiftAniHelper(private val container: ViewGroup) : LifecycleObserver {

    private var current: ImageView? = null
    private val clear = Runnable { removeCurrent() }

    /** [bean] is the gift sent; its picture is read from "img" or "icon" when it is a map or bean. */
    fun onNewAnima(bean: Any?) {
        removeCurrent()
        val size = (160 * container.resources.displayMetrics.density).toInt()
        val view = ImageView(container.context)
        container.addView(view, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        current = view
        ImageLoader.with(container.context).load(giftImage(bean)).into(view)
        container.postDelayed(clear, 2000)
    }

    private fun giftImage(bean: Any?): String? {
        val json = bean as? Map<*, *>
            ?: (com.alibaba.fastjson.JSON.toJSON(bean ?: return null) as? Map<*, *>) ?: return null
        return (json["img"] ?: json["icon"])?.toString()
    }

    private fun removeCurrent() {
        container.removeCallbacks(clear)
        current?.let { container.removeView(it) }
        current = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        removeCurrent()
    }
}

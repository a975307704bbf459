/*
 * Makes the status bar transparent with content drawn beneath it, and reads the status bar's
 * height so layouts can make room for it.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.quararen.ut.AppCache

object StatusBarUtil {
    /** Lays the content under a transparent status bar. */
    @JvmStatic
    fun transparentStatusBar(activity: Activity) {
        val window = activity.window
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = (context ?: AppCache.getContext()).resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // reported as 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

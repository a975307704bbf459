/*
 * Screen size in pixels and dp-to-pixel conversion, both read from a context's display metrics.
 */
package com.galmeto.base.utils

import android.content.Context
import com.quararen.ut.AppCache

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: AppCache.getContext()).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
     * becomes 28.
     */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

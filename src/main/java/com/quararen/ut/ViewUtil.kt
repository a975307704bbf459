/*
 * Converts between dp and px using AppCache's display density.
 */
package com.quararen.ut

object ViewUtil {
    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
     * truncated to 26.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * AppCache.getContext().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dip(px: Int): Float = px / AppCache.getContext().resources.displayMetrics.density
}

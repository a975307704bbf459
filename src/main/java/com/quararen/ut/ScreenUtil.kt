package com.quararen.ut

object ScreenUtil {
    /** Screen width in px. */
    @JvmStatic
    fun getScreenWidth(): Int = AppCache.getContext().resources.displayMetrics.widthPixels
}

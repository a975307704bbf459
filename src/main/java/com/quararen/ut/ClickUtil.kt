package com.quararen.ut

import android.os.SystemClock

object ClickUtil {
    private const val MIN_INTERVAL = 500L
    private var lastClick = 0L

    /** False when called again within [MIN_INTERVAL] ms of the last allowed click. */
    @JvmStatic
    fun canClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < MIN_INTERVAL) return false
        lastClick = now
        return true
    }
}

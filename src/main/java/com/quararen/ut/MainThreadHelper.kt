/*
 * Posts and cancels runnables on one shared main-looper handler; removeCallbacks cancels only
 * pending posts of that same Runnable instance.
 */
package com.quararen.ut

import android.os.Handler
import android.os.Looper

object MainThreadHelper {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}

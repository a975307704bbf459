package com.quararen.logger

import android.util.Log

object LogUtil {
    private const val TAG = "app"

    /** [config] is the app's log settings (SavaLogConfig); lines go to logcat. */
    @JvmStatic
    fun init(config: Any) {
    }

    @JvmStatic
    fun debug(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}

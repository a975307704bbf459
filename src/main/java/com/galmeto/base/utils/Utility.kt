/*
 * Small helpers for device info, a shared click throttle, error text, time formatting and hiding
 * the keyboard.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.quararen.ut.AppUtil

object Utility {
    private const val DOUBLE_CLICK_INTERVAL = 800L
    /**
     * One timestamp serves the whole app, so a click anywhere counts against the last click
     * accepted anywhere.
     */
    private var lastClick = 0L

    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getBuildVersion(): String = Build.VERSION.RELEASE ?: ""

    /** True when the click is allowed (not a fast repeat of the last one). */
    @JvmStatic
    fun checkFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A rejected click leaves lastClick alone. Clicks at 1000, 1500 and 1900 ms give true,
        // false, true, since 1900 - 1000 = 900 is not below 800.
        if (lastClick != 0L && now - lastClick < DOUBLE_CLICK_INTERVAL) return false
        lastClick = now
        return true
    }

    /** The message to show for a failure. */
    @JvmStatic
    fun getErrMsg(msg: String?): String = if (msg.isNullOrEmpty()) "网络异常，请稍后重试" else msg

    @JvmStatic
    fun getVersionCode(context: Context): String = AppUtil.getVersionCode(context).toString()

    /** Seconds as "HH:mm:ss". */
    @JvmStatic
    fun secToTime(seconds: String): String {
        val total = seconds.toLongOrNull() ?: 0L
        // "3725" gives 01:02:05. Hours are not capped, so 90000 gives 25:00:00, and a non-number
        // reads as 0.
        return String.format("%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
    }

    @JvmStatic
    fun closeKeybord(view: EditText, activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

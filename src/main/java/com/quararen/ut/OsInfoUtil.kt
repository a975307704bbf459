package com.quararen.ut

import android.content.res.Resources

object OsInfoUtil {
    /** Whether the system shows a navigation bar. */
    @JvmStatic
    fun hasNavigationBar(): Boolean {
        val res = Resources.getSystem()
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        return id != 0 && res.getBoolean(id)
    }

    /** Whether the system bars need a reset after a transparent status bar: a navigation bar shows. */
    @JvmStatic
    fun needsSystemBarReset(): Boolean = hasNavigationBar()
}

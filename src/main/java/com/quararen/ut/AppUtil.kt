package com.quararen.ut

import android.content.Context
import android.os.Build

object AppUtil {
    /** The app's version code from its package info. */
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
    }
}

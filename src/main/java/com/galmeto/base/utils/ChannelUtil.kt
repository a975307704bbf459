package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.quararen.ut.AppCache

/** The distribution channel, from the manifest's meta-data "CHANNEL" ("official" when absent). */
object ChannelUtil {
    private var channel: String? = null

    @JvmStatic
    fun getChannel(context: Context): String {
        channel?.let { return it }
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val value = info.metaData?.get("CHANNEL")?.toString() ?: "official"
        channel = value
        return value
    }

    /** The channel under app-store review. */
    @JvmStatic
    fun isAuditChannel(): Boolean = getChannel(AppCache.getContext()) == "audit"

    @JvmStatic
    fun isBaiduChannel(): Boolean = getChannel(AppCache.getContext()).startsWith("baidu")
}

package com.quararen.ut

import android.content.Context

/** The application context, set by the Application at start-up. */
object AppCache {
    private var context: Context? = null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("AppCache.setContext was not called")
}

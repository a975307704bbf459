/*
 * One process-wide handler, reached through getInstance, that logs any uncaught exception and then
 * passes it on to whichever default handler was installed before init.
 */
package com.galmeto.base.utils

import android.app.Application
import android.util.Log

/** Logs an uncaught exception before handing it to the previous handler. */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }

    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init(application: Application) {
        // Skipping a second install keeps previous from pointing at this handler, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() === this) return
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("CrashHandler", "uncaught in ${t.name}", e)
        previous?.uncaughtException(t, e)
    }
}

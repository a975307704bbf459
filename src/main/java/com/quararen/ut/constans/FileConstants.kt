package com.quararen.ut.constans

import android.content.Context
import java.io.File

/** The app's file folders, set at start-up. */
object FileConstants {
    var cacheDir: File? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        cacheDir = context.cacheDir
    }
}

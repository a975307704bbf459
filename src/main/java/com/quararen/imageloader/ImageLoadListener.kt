/*
 * Callback for a bitmap load; onLoadFailed may receive a null cause.
 */
package com.quararen.imageloader

import android.graphics.Bitmap

interface ImageLoadListener {
    fun onLoadSuccess(bitmap: Bitmap)
    fun onLoadFailed(ex: Throwable?)
}

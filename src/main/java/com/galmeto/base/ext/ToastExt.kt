/*
 * Toast helpers on strings, defaulting to the application context from AppCache.
 */
package com.galmeto.base.ext

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

fun String.asToast(context: Context = AppCache.getContext()) {
    ToastUtil.show(context, this)
}

fun String.asCenterToast() {
    // Empty text shows nothing; asToast has no such check.
    if (isEmpty()) return
    Toast.makeText(AppCache.getContext(), this, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
    }.show()
}

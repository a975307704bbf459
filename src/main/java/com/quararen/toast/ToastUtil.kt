/*
 * Shows short toasts. Null or empty text is dropped, and a null context falls back to AppCache's
 * application context.
 */
package com.quararen.toast

import android.content.Context
import android.widget.Toast
import com.quararen.ut.AppCache

object ToastUtil {
    @JvmStatic
    fun show(context: Context?, text: String?) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(context ?: AppCache.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}

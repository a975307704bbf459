/*
 * Keeps at most one loading dialog in a shared instance. Showing a new one first dismisses the old
 * one, and cancelling clears the slot.
 */
package com.galmeto.base.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.galmeto.base.R

/** The one loading dialog of the app: a new one replaces the one shown. */
class LoadingDialog private constructor() {

    private var dialog: Dialog? = null

    fun showLoadingDialog(context: Context, msg: String): Dialog {
        cancelLoadingDialog()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_base, null)
        view.findViewById<TextView>(R.id.tvLoadingMsg).text = msg
        val d = Dialog(context)
        d.setContentView(view)
        // Not cancelable, so back presses and outside taps leave it up until cancelLoadingDialog.
        d.setCancelable(false)
        d.show()
        dialog = d
        return d
    }

    fun cancelLoadingDialog() {
        val d = dialog ?: return
        // The slot is cleared before dismissing, and any exception from dismiss is swallowed.
        dialog = null
        if (d.isShowing) runCatching { d.dismiss() }
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance(): LoadingDialog = instance
    }
}

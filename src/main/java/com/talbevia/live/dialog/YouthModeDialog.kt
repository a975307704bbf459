/*
 * Shows the youth-mode notice with one button that dismisses it, and reports every dismissal to
 * the ClickDismiss set through setDismiss.
 */
package com.talbevia.live.dialog

import android.content.DialogInterface
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** The daily youth-mode notice; closing it is reported to ClickDismiss. */
class YouthModeDialog : BaseDialogFragment() {

    interface ClickDismiss {
        fun onClickDismiss()
    }

    private var clickDismiss: ClickDismiss? = null

    fun setDismiss(cb: ClickDismiss) {
        clickDismiss = cb
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_youth_mode

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvYouthKnow).setOnClickListener { dismiss() }
    }

    /**
     * Reporting from onDismiss rather than from the button means a dismissal by back press or
     * outside tap is reported too.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clickDismiss?.onClickDismiss()
    }

    companion object {
        fun newInstance(): YouthModeDialog = YouthModeDialog()
    }
}

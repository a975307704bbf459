/*
 * Confirmation popup, cancelable and centered, with chat and cancel buttons. The owner sets
 * onConfirm before showing it.
 */
package com.galmeto.makefriend

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class ChatUpSucDialog : BaseDialogFragment() {

    var onConfirm: (() -> Unit)? = null

    init {
               applyCancelable(true)
           applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_chat_up_suc
    }

    override fun init() {
        view!!.findViewById<TextView>(R.id.tvChat).setOnClickListener {
            // The callback runs before dismiss, so a callback that reads the dialog's context
            // still gets one.
            onConfirm?.invoke()
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

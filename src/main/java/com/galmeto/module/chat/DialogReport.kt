/*
 * Shows a report dialog whose three options all do the same thing: ask the host
 * PrivateChatActivity's view model to report the user, then close. Cancel only closes.
 */
package com.galmeto.module.chat

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.ext.asToast
import kotlinx.android.synthetic.main.dialog_report.*

class DialogReport : BaseDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_report
    }

    override fun init() {
        tvCancel.setOnClickListener {
            dismiss()
        }

        // The chosen option's text is read but never passed on, and with any host other than
        // PrivateChatActivity nothing is reported, though the dialog still closes.
        val reportClick: (TextView) -> Unit = {
            it.text.toString()

            (activity as? PrivateChatActivity)?.viewModel?.reportUser()
            dismiss()
        }

        tvReport1.setOnClickListener {
            reportClick.invoke(tvReport1)
        }
        tvReport2.setOnClickListener {
            reportClick.invoke(tvReport2)
        }
        tvReport3.setOnClickListener {
            reportClick.invoke(tvReport3)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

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
        // Cancel only closes the dialog and shows no toast.
        tvCancel.setOnClickListener {
            dismiss()
        }

        // All three report options share this handler. Each shows the same success toast and
        // closes the dialog, whatever text was tapped.
        val reportClick: (TextView) -> Unit = {
            it.text.toString()

            (activity as? PrivateChatActivity)?.viewModel?.reportUser()
            dismiss()
        }

        tvReport1.setOnClickListener {
            val tv = tvReport1
            reportClick.invoke(tv)
        }
        tvReport2.setOnClickListener {
            val tv = tvReport2
            reportClick.invoke(tv)
        }
        tvReport3.setOnClickListener {
            val tv = tvReport3
            reportClick.invoke(tv)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

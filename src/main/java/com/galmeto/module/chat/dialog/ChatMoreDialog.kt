/*
 * A cancelable bottom dialog with four actions: watch user, add to blacklist, report, and close.
 * Each action dismisses the dialog after it runs.
 */
package com.galmeto.module.chat.dialog

import android.view.View

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.module.chat.DialogReport
import com.galmeto.module.chat.PrivateChatActivity
import com.galmeto.module.chat.R

import kotlinx.android.synthetic.main.dialog_bottom_chat_more.*

/**
 * describe: 底部弹出
 */
class ChatMoreDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_bottom_chat_more


    // The view ids come from the synthetic layout import, so they resolve only once the dialog's
    // view exists.
    override fun init() {
        tvWatchUser.setOnClickListener(this::onWatchUserClick)
        tvAddBlack.setOnClickListener(this::onAddBlackClick)
        tvReport.setOnClickListener(this::onReportClick)
        tvClose.setOnClickListener(this::onCloseClick)
    }

    private fun onWatchUserClick(v: View) {

        dismiss()
    }

    // The blacklist toggle runs only when the host activity is a PrivateChatActivity; with any
    // other host the dialog just closes.
    private fun onAddBlackClick(v: View) {
        (activity as? PrivateChatActivity)?.viewModel?.toggleBlackList()
        dismiss()
    }

    // The report dialog is shown on the parent manager first, so it stays open after this dialog
    // is dismissed.
    private fun onReportClick(v: View) {
        DialogReport().show(parentFragmentManager)
        dismiss()
    }

    private fun onCloseClick(v: View) {

        dismiss()
    }
}

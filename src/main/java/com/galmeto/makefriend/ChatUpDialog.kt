/*
 * A centred, cancelable dialog that shows dialog_chat_up and closes when its root layout is
 * tapped.
 */
package com.galmeto.makefriend

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_chat_up.*

class ChatUpDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_chat_up
    }

    override fun init() {
        // A tap anywhere on the root layout dismisses the dialog.
        clRoot.setOnClickListener {
            this@ChatUpDialog.dismiss()
        }
    }
}

/*
 * Defines the centered, cancelable tip dialog that MakeFriendFragment shows, inflating
 * dialog_make_firend with no further setup.
 */
package com.galmeto.makefriend

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class MakeFriendTipDialog : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_make_firend

    override fun init() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

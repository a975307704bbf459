package com.galmeto.live.room.maotai.dialog

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

/** The MaoTai lottery's result notice, shown after a phone number is entered or on "view". */
class WinMaotaiDialog : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_win_maotai

    override fun init() {
    }
}

package com.talbevia.live.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.talbevia.live.R

/** The new account's gift: take it, or close (the home page then keeps the gift badge). */
class WXNewAccountGiftDialog : BasePNdialogFragment<Any>() {

    override fun getViewLayoutId(): Int = R.layout.dialog_wx_new_account_gift

    override fun init() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tvGiftGet).setOnClickListener { onPNPositive(Unit) }
        root.findViewById<TextView>(R.id.tvGiftClose).setOnClickListener { onPNNegative() }
    }
}

/*
 * Shows the shared charge layout with a chat title. Close dismisses the dialog. Pay checks
 * ChargeState.isPaid: if paid, it calls the registered callback's hasCharge; if not, it shows an
 * unpaid toast.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** The accost offer: chatting needs a paid charge; once paid, the callback hears hasCharge. */
class ChatDialog : BaseDialogFragment() {

    interface ChatCallBack {
        fun hasCharge()
    }

    /**
     * Null until onChatLinear is called; until then a paid tap does nothing.
     */
    private var callBack: ChatCallBack? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    fun onChatLinear(callBack: ChatCallBack) {
        this.callBack = callBack
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_charge_base

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvChargeTitle).setText(R.string.base_chat_charge_title)
        requireView().findViewById<View>(R.id.tvChargeClose).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.tvChargePay).setOnClickListener {
            // A paid tap does not dismiss the dialog; whatever happens next is left to the
            // callback.
            if (ChargeState.isPaid) callBack?.hasCharge()
            else Toast.makeText(requireContext(), R.string.base_charge_unpaid, Toast.LENGTH_SHORT).show()
        }
    }
}

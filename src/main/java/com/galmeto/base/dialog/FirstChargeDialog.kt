/*
 * Shows the shared charge layout with the first-charge title. The close button dismisses the
 * dialog. The pay button checks ChargeState.isPaid: when paid it dismisses and then calls the
 * registered ChargeCallback; otherwise it shows a short unpaid toast and stays open. With no
 * callback set, a paid click only closes the dialog.
 */
package com.galmeto.base.dialog

import android.widget.Toast
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** The first-charge offer: once the charge is paid, the callback hears hasCharge. */
class FirstChargeDialog : BaseDialogFragment() {

    interface ChargeCallback {
        fun hasCharge()
    }

    private var callback: ChargeCallback? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    fun setCallback(callback: ChargeCallback) {
        this.callback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_charge_base

    override fun init() {
        requireView().findViewById<android.widget.TextView>(R.id.tvChargeTitle).setText(R.string.base_first_charge_title)
        requireView().findViewById<android.view.View>(R.id.tvChargeClose).setOnClickListener { dismiss() }
        requireView().findViewById<android.view.View>(R.id.tvChargePay).setOnClickListener {
            if (ChargeState.isPaid) {
                // Dismiss runs before the callback, so the callback sees this dialog already
                // closing.
                dismiss()
                callback?.hasCharge()
            } else {
                Toast.makeText(requireContext(), R.string.base_charge_unpaid, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

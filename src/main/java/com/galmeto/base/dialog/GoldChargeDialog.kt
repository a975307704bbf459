/*
 * Reuses the charge layout with the gold-charge title. Close dismisses. Pay dismisses only when
 * ChargeState.isPaid; otherwise a short unpaid toast shows and the dialog stays open. No listener
 * or result call is made on payment.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** Asks for a gold charge; closes once the charge is paid. */
class GoldChargeDialog : BaseDialogFragment() {

    /**
     * Makes the dialog cancelable and centered before it is shown; the base class applies the
     * gravity in onStart.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_charge_base

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvChargeTitle).setText(R.string.base_gold_charge_title)
        requireView().findViewById<View>(R.id.tvChargeClose).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.tvChargePay).setOnClickListener {
            if (ChargeState.isPaid) dismiss()
            else Toast.makeText(requireContext(), R.string.base_charge_unpaid, Toast.LENGTH_SHORT).show()
        }
    }
}

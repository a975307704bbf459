package com.galmeto.base.dialog

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * Offers to unlock the WeChat id of user [uid]; unlocking is paid. Paid, the server unlocks it and
 * the dialog reports the positive click and closes; the screen then shows WeChatSucDialog.
 */
class WeChatDialog(private val uid: String) : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_charge_base

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvChargeTitle).setText(R.string.base_wechat_unlock_title)
        requireView().findViewById<View>(R.id.tvChargeClose).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.tvChargePay).setOnClickListener {
            if (!ChargeState.isPaid)
                Toast.makeText(requireContext(), R.string.base_charge_unpaid, Toast.LENGTH_SHORT).show()
            else ReposityManager.getInstance().getReposity(UserReposity::class.java).unlockWxCode(uid.toInt())
                .subscribe({ onPositive(uid) }, { it.message?.asToast(requireContext()) })
        }
    }
}

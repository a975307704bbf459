/*
 * Fills the sign-in popup from the SignBean passed in through newInstance's arguments, and the
 * button signs today in through ConfigReposity. On success the days line is replaced with the
 * reward and the button is marked done; on failure the button is enabled again and the days line
 * shows the error message.
 */
package com.talbevia.live.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.bean.SignBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.talbevia.live.R

/** The daily sign-in: days signed in a row and the rewards; the button signs today in on the server. */
class SignDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_sign

    @SuppressLint("CheckResult")
    override fun init() {
        val root = requireView()
        val info = arguments?.getSerializable(KEY_DATA) as? SignBean ?: SignBean()
        val tvDays = root.findViewById<TextView>(R.id.tvSignDays)
        val btnSign = root.findViewById<TextView>(R.id.tvSignIn)
        tvDays.text = "已连续签到${info.days}天"
        // Rewards are joined with two spaces; null rewards leave the line empty.
        root.findViewById<TextView>(R.id.tvSignRewards).text = info.rewards?.joinToString("  ") ?: ""
        root.findViewById<TextView>(R.id.tvSignClose).setOnClickListener { dismiss() }
        btnSign.setOnClickListener {
            // Disabling first stops a second tap from sending another sign-in before the answer
            // arrives.
            btnSign.isEnabled = false
            ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
                .signIn(UserInfoManager.getUserId())
                .subscribe({
                    tvDays.text = "签到成功，获得${it.reward ?: ""}"
                    // The button stays disabled after success, so today cannot be signed in twice
                    // from this dialog.
                    btnSign.text = "已签到"
                }, {
                    btnSign.isEnabled = true
                    tvDays.text = it.message
                })
        }
    }

    companion object {
        private const val KEY_DATA = "signData"

        fun newInstance(data: SignBean): SignDialog = SignDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_DATA, data) }
        }
    }
}

package com.galmeto.biz.login

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.ut.SpUtil

/**
 * The consent prompt (user agreement and privacy policy). Agreeing stores the consent that the start
 * screen reads, tells the listener and closes; declining tells the listener and stays open.
 */
class ProtocolTipDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_protocol_tip_login

    override fun init() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tvProtocolTitle).setText(R.string.login_protocol_title)
        root.findViewById<TextView>(R.id.tvProtocolContent).setText(R.string.login_protocol_content)
        root.findViewById<TextView>(R.id.tvProtocolAgree).apply {
            setText(R.string.login_protocol_agree)
            setOnClickListener {
                storeConsent()
                onPositive(Unit)
            }
        }
        root.findViewById<TextView>(R.id.tvProtocolDisagree).apply {
            setText(R.string.login_protocol_disagree)
            setOnClickListener { defaultListener?.onDialogNegativeClick(this@ProtocolTipDialog, Unit) }
        }
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(listener: BaseDialogListener): TipBuild = apply { this.listener = listener }

        fun build(): ProtocolTipDialog = ProtocolTipDialog().apply { listener?.let { setDefaultListener(it) } }
    }

    companion object {
        /** Stores the consent under the key SplashActivity reads. */
        internal fun storeConsent() {
            SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        }
    }
}

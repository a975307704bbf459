/*
 * A centered, non-cancelable dialog that reuses the first prompt's layout and fills it with the
 * second prompt's strings. TipBuild creates it with an optional listener that hears agree and
 * disagree.
 */
package com.galmeto.biz.login

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * The second consent prompt, after a decline. Agreeing stores the consent, tells the listener and closes;
 * declining tells the listener and closes, back to the first prompt.
 */
class ProtocolAgainTipDialog : BaseDialogFragment() {

    init {
        // Not cancelable, so the user can leave only through one of the two buttons.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_protocol_tip_login

    override fun init() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tvProtocolTitle).setText(R.string.login_protocol_again_title)
        root.findViewById<TextView>(R.id.tvProtocolContent).setText(R.string.login_protocol_again_content)
        root.findViewById<TextView>(R.id.tvProtocolAgree).apply {
            setText(R.string.login_protocol_again_agree)
            setOnClickListener {
                // The consent is stored before the listener hears onPositive, so the listener
                // already finds it saved.
                ProtocolTipDialog.storeConsent()
                onPositive(Unit)
            }
        }
        root.findViewById<TextView>(R.id.tvProtocolDisagree).apply {
            setText(R.string.login_protocol_again_disagree)
            setOnClickListener { onNegative() }
        }
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(listener: BaseDialogListener): TipBuild = apply { this.listener = listener }

        /**
         * Without setListener, no default listener is set on the dialog.
         */
        fun build(): ProtocolAgainTipDialog =
            ProtocolAgainTipDialog().apply { listener?.let { setDefaultListener(it) } }
    }
}

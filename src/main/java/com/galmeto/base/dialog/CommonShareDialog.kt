/*
 * A bottom share sheet. Each of the four platform buttons reports its Platform through onPositive,
 * and cancel reports onNegative. The dialog does no sharing itself; acting on the choice is left
 * to the listener.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.share.Platform

/** Share sheet: the chosen Platform goes to the listener as the positive result. */
class CommonShareDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_share_base

    override fun init() {
        val root = requireView()
        root.findViewById<View>(R.id.tvShareWechat).setOnClickListener { onPositive(Platform.Wechat) }
        root.findViewById<View>(R.id.tvShareCircle).setOnClickListener { onPositive(Platform.Wechat_Circle) }
        root.findViewById<View>(R.id.tvShareQQ).setOnClickListener { onPositive(Platform.QQ) }
        root.findViewById<View>(R.id.tvShareQzone).setOnClickListener { onPositive(Platform.QZONE) }
        // Cancel carries no Platform, so listeners handle it through the negative result instead
        // of a choice.
        root.findViewById<View>(R.id.tvShareCancel).setOnClickListener { onNegative() }
    }
}

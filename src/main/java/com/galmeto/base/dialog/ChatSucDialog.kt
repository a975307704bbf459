/*
 * Offers a cancel or chat choice. Chat routes through ARouter to "/message/private_chat" with a
 * C2C conversation type and the peer uid, then dismisses the dialog.
 */
package com.galmeto.base.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.tencent.imsdk.TIMConversationType

/** The accost went through: "chat" opens the private chat with user [uid]. */
class ChatSucDialog(private val uid: String) : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_chat_suc_base

    override fun init() {
        requireView().findViewById<View>(R.id.tvChatSucCancel).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.tvChatSucChat).setOnClickListener {
            // The extras conv_type and conv_peer are the keys the private chat route receives;
            // changing them changes what that page gets.
            ARouter.getInstance().build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", uid)
                .navigation(requireContext())
            // Dismissed after the navigation call, so the dialog does not stay behind when the
            // user returns.
            dismiss()
        }
    }
}

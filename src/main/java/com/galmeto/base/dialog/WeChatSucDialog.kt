/*
 * Shows a cancelable, centered dialog that displays weCode after a label and copies weCode to the
 * clipboard on a long press, confirming with a toast.
 */
package com.galmeto.base.dialog

import android.content.Context
import android.text.ClipboardManager
import android.view.View
import android.widget.TextView

import com.quararen.toast.ToastUtil
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class WeChatSucDialog(private val weCode: String) : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wechat_suc
    }

    override fun init() {
        // requireView() throws if no view exists yet, so init() must run after the layout is
        // inflated.
        requireView().findViewById<TextView>(R.id.tvWXID).text = "微信号：$weCode"
         requireView().findViewById<TextView>(R.id.tvWXID).setOnLongClickListener(object :View.OnLongClickListener{
             override fun onLongClick(v: View?): Boolean {
                 var cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                 // Copies the raw weCode, not the labelled text shown in the view.
                 cmb.text = weCode
                 ToastUtil.show(context, "已复制到剪贴板");
                 // Returning true consumes the long press, so no regular click follows it.
                 return true
             }

         });
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}

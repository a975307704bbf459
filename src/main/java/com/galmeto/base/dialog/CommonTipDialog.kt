/*
 * Builds a tip dialog whose text travels in Bundle arguments. TipBuild gathers the title, content,
 * button text, whether a cancel button shows, and an optional listener. build passes these through
 * newInstance and attaches the listener with setDefaultListener. init reads the arguments back
 * once the view exists.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** Title, text, a positive button and, when asked for, a cancel button. */
class CommonTipDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip_base

    override fun init() {
        // Falls back to an empty Bundle, so a dialog created without newInstance still opens, with
        // no title, no content and no cancel button.
        val args = arguments ?: Bundle()
        val root = requireView()
        val title = args.getString(KEY_TITLE)
        root.findViewById<TextView>(R.id.tvTipTitle).apply {
            text = title
            // Both the builder's default title "" and a null title hide the title view.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.tvTipContent).text = args.getString(KEY_CONTENT)
        root.findViewById<TextView>(R.id.tvTipConfirm).apply {
            // An empty or missing positive text leaves the layout's own button label in place.
            args.getString(KEY_POSITIVE)?.takeIf { it.isNotEmpty() }?.let { text = it }
            setOnClickListener { onPositive(Unit) }
        }
        root.findViewById<TextView>(R.id.tvTipCancel).apply {
            // Hidden unless needCancel was true, so a dialog from TipBuild's defaults shows only
            // the positive button.
            visibility = if (args.getBoolean(KEY_NEED_CANCEL)) View.VISIBLE else View.GONE
            setOnClickListener { onNegative() }
        }
    }

    class TipBuild {
        private var title = ""
        private var content = ""
        private var positiveText = ""
        private var needCancel = false
        /**
         * Unlike the text fields, the listener is not put into the arguments; it is attached
         * directly to the built dialog.
         */
        private var listener: BaseDialogListener? = null

        fun setTittle(title: String): TipBuild = apply { this.title = title }
        fun setContent(content: String): TipBuild = apply { this.content = content }
        fun setPositiveText(text: String): TipBuild = apply { this.positiveText = text }
        fun isNeedCancelBtn(need: Boolean): TipBuild = apply { this.needCancel = need }
        fun setListener(listener: BaseDialogListener): TipBuild = apply { this.listener = listener }

        fun build(): CommonTipDialog {
            // newInstance takes needCancel before positiveText, which is not the order the builder
            // fields are declared in, so keep that order when calling it directly.
            val dialog = newInstance(title, content, needCancel, positiveText)
            listener?.let { dialog.setDefaultListener(it) }
            return dialog
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"
        private const val KEY_NEED_CANCEL = "needCancel"
        private const val KEY_POSITIVE = "positiveText"

        /**
         * Every field is stored under its KEY_ constant; init reads them back by the same keys, so
         * a key renamed in only one place leaves that field empty.
         */
        fun newInstance(title: String, content: String, needCancel: Boolean, positiveText: String): CommonTipDialog =
            CommonTipDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_CONTENT, content)
                    putBoolean(KEY_NEED_CANCEL, needCancel)
                    putString(KEY_POSITIVE, positiveText)
                }
            }
    }
}

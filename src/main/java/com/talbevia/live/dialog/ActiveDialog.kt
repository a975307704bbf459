/*
 * Shows an activity's title and picture from the ActiveInfo that newInstance puts in the arguments
 * Bundle, with a close button that dismisses the dialog; because the info lives in the arguments,
 * it survives the fragment being recreated.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel

/** The current activity's picture and title, shown once at start. */
class ActiveDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_active

    override fun init() {
        val root = requireView()
        // A missing or wrongly typed argument falls back to an empty ActiveInfo, so the title and
        // image are null rather than a crash.
        val info = arguments?.getSerializable(KEY_DATA) as? MainViewModel.ActiveInfo ?: MainViewModel.ActiveInfo()
        root.findViewById<TextView>(R.id.tvActiveTitle).text = info.title
        ImageLoader.with(requireContext()).load(info.img).into(root.findViewById<ImageView>(R.id.ivActive))
        root.findViewById<TextView>(R.id.tvActiveClose).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_DATA = "activeData"

        fun newInstance(data: MainViewModel.ActiveInfo): ActiveDialog = ActiveDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_DATA, data) }
        }
    }
}

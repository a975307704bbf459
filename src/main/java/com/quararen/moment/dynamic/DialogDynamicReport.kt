package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.quararen.moment.R

/**
 * The "more" sheet of a moment row: report it for a reason, or, for one's own moment, delete it.
 * It works through the view model of the list it was opened from, so a deleted row leaves that list.
 */
class DialogDynamicReport : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        fun newInstance(model: MomentModel): DialogDynamicReport {
            val dialog = DialogDynamicReport()
            dialog.arguments = Bundle().apply { putSerializable("model", model) }
            return dialog
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_dynamic_report

    override fun init() {
        val model = requireArguments().getSerializable("model") as MomentModel
        val viewModel = ViewModelProvider(requireParentFragment()).get(DynamicVm::class.java)
        val root = requireView()
        root.findViewById<View>(R.id.tvDelete).apply {
            visibility = if (model.uid == UserInfoManager.getUserId().toString()) View.VISIBLE else View.GONE
            setOnClickListener {
                viewModel.deleteMoment(model)
                dismiss()
            }
        }
        for (id in intArrayOf(R.id.tvReport1, R.id.tvReport2, R.id.tvReport3)) {
            root.findViewById<TextView>(id).setOnClickListener {
                viewModel.reportMoment(model, (it as TextView).text.toString())
                dismiss()
            }
        }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}

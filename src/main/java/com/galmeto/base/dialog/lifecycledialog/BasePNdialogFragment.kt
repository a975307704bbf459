package com.galmeto.base.dialog.lifecycledialog

import androidx.fragment.app.DialogFragment

/** A dialog whose positive button hands back a result of type T. */
abstract class BasePNdialogFragment<T> : BaseDialogFragment() {

    interface BasePNdialogListener<T> {
        fun onDialogPositiveClick(dialog: DialogFragment, any: T) {}
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
    }

    protected var pnListener: BasePNdialogListener<T>? = null

    fun setDefaultListener(listener: BasePNdialogListener<T>): BasePNdialogFragment<T> {
        pnListener = listener
        return this
    }

    /** Reports the positive button with its result, then closes. */
    protected fun onPNPositive(result: T) {
        pnListener?.onDialogPositiveClick(this, result)
        dismiss()
    }

    /** Reports the negative button, then closes. */
    protected fun onPNNegative() {
        pnListener?.onDialogNegativeClick(this, Unit)
        dismiss()
    }
}

package com.galmeto.base.dialog.lifecycledialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Base of the dialogs: content from getViewLayoutId(); once view and dialog exist,
 * createViewModelAndObserveLiveData() then init() run. Subclasses set cancel and gravity in their
 * init blocks; clicks are reported to the BaseDialogListener.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /** Hears the dialog's buttons; every member has a body, so a listener overrides only what it needs. */
    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
        fun onDismiss(dialog: DialogFragment, any: Any) {}
    }

    private var gravity = GravityEnum.Center
    protected var defaultListener: BaseDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun applyGravityStyle(gravity: GravityEnum) {
        this.gravity = gravity
    }

    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment {
        defaultListener = listener
        return this
    }

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    open fun createViewModelAndObserveLiveData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getViewLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModelAndObserveLiveData()
        init()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (gravity == GravityEnum.Bottom) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        } else {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    /** Reports the positive button with its result, then closes. */
    protected fun onPositive(any: Any) {
        defaultListener?.onDialogPositiveClick(this, any)
        dismiss()
    }

    /** Reports the negative button, then closes. */
    protected fun onNegative() {
        defaultListener?.onDialogNegativeClick(this, Unit)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        defaultListener?.onDismiss(this, Unit)
    }
}

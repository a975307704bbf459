/*
 * Shows a CommonTipDialog built with TipBuild on a HookActivity. It checks that tapping confirm or
 * cancel reports that click to the BaseDialogListener, then reports dismiss, and that the dialog
 * is removed. heard collects the callbacks in the order they arrive. JUnit makes a new instance
 * for each test, so the list starts empty every time.
 */
package com.galmeto.base

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonTipDialogTest {

    private val heard = mutableListOf<String>()

    private fun showTip(): CommonTipDialog {
        // HookActivity from BaseActivityTest gives a ready host that has supportFM.
        val activity = Robolectric.buildActivity(BaseActivityTest.HookActivity::class.java).setup().get()
        // The cancel button is requested so that tvTipCancel exists for the negative test.
        val dialog = CommonTipDialog.TipBuild()
            .setTittle("提示")
            .setContent("内容")
            .setPositiveText("成为贵族")
            .isNeedCancelBtn(true)
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    heard.add("positive")
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    heard.add("negative")
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    heard.add("dismiss")
                }
            }).build()
        dialog.show(activity.supportFM)
        // Idles so the show transaction commits before requireView is called.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun click(dialog: CommonTipDialog, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        // Idles so dismiss and its callback run before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reportsPositiveClick() {
        val dialog = showTip()
        assertEquals("成为贵族", dialog.requireView().findViewById<android.widget.TextView>(R.id.tvTipConfirm).text)
        click(dialog, R.id.tvTipConfirm)
        // The click is reported first and dismiss second.
        assertEquals(listOf("positive", "dismiss"), heard)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun reportsNegativeClick() {
        val dialog = showTip()
        click(dialog, R.id.tvTipCancel)
        assertEquals(listOf("negative", "dismiss"), heard)
        assertFalse(dialog.isAdded)
    }
}

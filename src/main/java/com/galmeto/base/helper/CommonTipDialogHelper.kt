/*
 * Builds a CommonTipDialog with no cancel button to announce a won medal.
 */
package com.galmeto.base.helper

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.CommonTipDialog

object CommonTipDialogHelper {
    /** Tells the user a medal named [text] was won. */
    fun showYaMedalsDialog(activity: Activity, fm: FragmentManager, text: String) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing) return
        // The medal name is placed inside the fixed content text.
        CommonTipDialog.TipBuild()
            .setTittle("提示")
            .setContent("恭喜获得「$text」勋章")
            .isNeedCancelBtn(false)
            .build()
            .show(fm)
    }
}

/*
 * Dismisses the shared loading dialog whenever the observed live data emits, whatever the value.
 */
package com.talbevia.live.activity.main.homepage.pages

import androidx.lifecycle.Observer

import com.galmeto.base.widget.LoadingDialog

import kotlin.Unit

internal object CancelLoadingObserver : Observer<Unit> {
    override fun onChanged(t: Unit?) {
        LoadingDialog.getInstance().cancelLoadingDialog()
    }
}

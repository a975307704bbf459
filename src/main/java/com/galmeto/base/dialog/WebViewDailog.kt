/*
 * Inflates the web-view layout, turns on JavaScript and loads the address given in the
 * "fragmentData" argument. With no arguments or no such string, nothing loads and the view stays
 * blank. The close button dismisses.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.widget.CompatWebView

/** Shows the web page whose address is the argument "fragmentData". */
class WebViewDailog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_web_view_base

    override fun init() {
        val webView = requireView().findViewById<CompatWebView>(R.id.webViewDialog)
        // JavaScript is enabled before loadUrl, so the first page already runs its scripts.
        webView.settings.javaScriptEnabled = true
        arguments?.getString("fragmentData")?.let { webView.loadUrl(it) }
        requireView().findViewById<View>(R.id.tvWebViewClose).setOnClickListener { dismiss() }
    }
}

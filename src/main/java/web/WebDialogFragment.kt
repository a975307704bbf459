/*
 * Shows a url in a cancelable dialog placed at the bottom of the screen. The caller builds it with
 * newInstance() and passes the page in through setTransportModel before showing it. init() then
 * reads that model back from the arguments to set up the WebView and the close button.
 */
package web

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** A web page in a bottom dialog: the model's url; a transparent page when the model says so. */
class WebDialogFragment : BaseDialogFragment() {

    companion object {
        private const val KEY_MODEL = "webTransportModel"

        @JvmStatic
        fun newInstance(): WebDialogFragment = WebDialogFragment()
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setTransportModel(model: WebTransportModel) {
        // Adds to any arguments already set instead of replacing the Bundle. It must run before
        // the fragment's state is saved, because arguments cannot be set after that.
        arguments = (arguments ?: Bundle()).apply { putSerializable(KEY_MODEL, model) }
    }

    override fun getViewLayoutId(): Int = R.layout.web_dialog_fragment

    override fun init() {
        val model = arguments?.getSerializable(KEY_MODEL) as? WebTransportModel
        val webView = requireView().findViewById<WebView>(R.id.webDialogView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // Only isTrans == true gives a transparent background; a null model or false gives white.
        webView.setBackgroundColor(if (model?.isTrans == true) Color.TRANSPARENT else Color.WHITE)
        // With no model or no url, nothing is loaded.
        model?.url?.let { webView.loadUrl(it) }
        requireView().findViewById<View>(R.id.tvWebDialogClose).setOnClickListener { dismiss() }
    }
}

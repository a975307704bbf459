/*
 * Shows a web page in a WebView. start() packs a WebTransportModel into the launching Intent under
 * KEY_MODEL, and setViewData reads it back, sets the screen title and loads its url. Back presses
 * step through the WebView's history before leaving the screen.
 */
package web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galmeto.base.BaseActivity
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** A web page: the model's title in the toolbar, its url in a WebView. */
class WebActivity : BaseActivity<BaseViewModel>() {

    companion object {
        /**
         * start() and setViewData both use this extra key, so it must stay the same string in both
         * or the model is not found.
         */
        private const val KEY_MODEL = "webTransportModel"

        @JvmStatic
        fun start(activity: Activity?, model: WebTransportModel) {
            // A null activity starts nothing.
            activity ?: return
            activity.startActivity(Intent(activity, WebActivity::class.java).putExtra(KEY_MODEL, model))
        }
    }

    override fun requestLayoutId(): Int = R.layout.web_activity

    override fun setViewData(savedInstanceState: Bundle?) {
        // Without a WebTransportModel extra the page stays blank: no title, no settings and no
        // load.
        val model = intent.getSerializableExtra(KEY_MODEL) as? WebTransportModel ?: return
        title = model.title
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        model.url?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}

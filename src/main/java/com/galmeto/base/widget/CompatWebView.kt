package com.galmeto.base.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView built on a context of its own configuration (the WebView of Android 5.x crashes on an
 * activity context that changed its resources).
 */
class CompatWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context.createConfigurationContext(Configuration()), attrs)

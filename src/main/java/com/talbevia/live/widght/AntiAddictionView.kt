package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleObserver

/** The anti-addiction notice of a page, joined to the page's lifecycle and told whose it is. */
class AntiAddictionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), LifecycleObserver {

    private var uid = ""

    fun setUid(uid: String) {
        this.uid = uid
    }
}

package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/** A text marquee over items of type T (the home page's text notices). */
class TextMarView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs)

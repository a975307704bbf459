/*
 * Keeps the last watched room and shows its host's name in one full-width, vertically centred text
 * line; showLastRoom stores the room and redraws, while refresh redraws from the stored room.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galmeto.base.bean.LiveModel

/** The banner of the room the user watched last. */
class LastLiveRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val title = TextView(context).also {
        it.gravity = Gravity.CENTER_VERTICAL
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
    private var model: LiveModel? = null

    fun showLastRoom(model: LiveModel, fm: FragmentManager) {
        this.model = model
        refresh()
    }

    /** Shows the kept room again (its host's name). */
    fun refresh() {
        // With no room yet, or no host, the name part is empty.
        title.text = "上次观看：${model?.host?.username ?: ""}"
    }
}

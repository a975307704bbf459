package com.quararen.moment.dynamic

import android.view.View

/** A list row that can play a video on its own when the list stops scrolling (AutoPlayTool). */
interface AutoPlayItem {
    /** The view whose visible share decides whether the row plays. */
    fun getPlayerView(): View

    fun stopPlay()

    fun startPlay()
}

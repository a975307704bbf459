package com.quararen.moment.dynamic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays the videos of a list by itself: when the list comes to rest, the first [maxPlaying] rows
 * (AutoPlayItem) whose player shows at least [visiblePercent] % of its height play, every other
 * one stops; while scrolling, a playing row that falls below that share stops.
 */
class AutoPlayTool(private val visiblePercent: Int, private val maxPlaying: Int) {

    private var playing: List<AutoPlayItem> = emptyList()

    fun playWhenIdle(recyclerView: RecyclerView) {
        val items = (0 until recyclerView.childCount).mapNotNull {
            recyclerView.getChildViewHolder(recyclerView.getChildAt(it)) as? AutoPlayItem
        }
        val chosen = items.filter { shownPercent(it.getPlayerView()) >= visiblePercent }.take(maxPlaying)
        items.filter { it !in chosen }.forEach { it.stopPlay() }
        chosen.forEach { it.startPlay() }
        playing = chosen
    }

    fun onScrolling() {
        playing.filter { shownPercent(it.getPlayerView()) < visiblePercent }.forEach { it.stopPlay() }
        playing = playing.filter { shownPercent(it.getPlayerView()) >= visiblePercent }
    }

    /** How much of the view's height is on screen, in percent (0 for a hidden view). */
    private fun shownPercent(view: View): Int {
        val rect = Rect()
        if (view.visibility != View.VISIBLE || view.height == 0 || !view.getLocalVisibleRect(rect)) return 0
        return rect.height() * 100 / view.height
    }
}

/*
 * Holds one SoundPool for sound effects with game usage, created once; until init runs, soundPool
 * is null.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/** The app's short sound effects. */
object MediaManager {
    var soundPool: SoundPool? = null
        private set

    fun init(context: Context) {
        // Repeated calls keep the first pool.
        if (soundPool != null) return
        // At most four sounds play at the same time.
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build()
    }
}

package com.galmeto.emoji

import com.galmeto.module.chat.R
import com.quararen.ut.AppCache

/** The chat emotions: codes such as "[微笑]" typed in messages, shown as their emoji. */
class EmotionHelper private constructor() {
    private val emotions = LinkedHashMap<String, String>()

    /** Reads the emotion table (res array chat_emotions, "code=emoji" rows) once. */
    fun initEmotionCache() {
        if (emotions.isNotEmpty()) return
        for (row in AppCache.getContext().resources.getStringArray(R.array.chat_emotions)) {
            emotions[row.substringBefore('=')] = row.substringAfter('=')
        }
    }

    /** text with each known emotion code replaced by its emoji. */
    fun replaceEmotions(text: String): String {
        var out = text
        for ((code, emoji) in emotions) out = out.replace(code, emoji)
        return out
    }

    companion object {
        private val instance = EmotionHelper()

        @JvmStatic
        fun getInstance(): EmotionHelper = instance
    }
}

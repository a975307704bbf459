package com.galmeto.base.utils

import android.content.res.Configuration
import com.quararen.ut.AppCache

object DarkModeManager {
    /** Whether the system is in night mode. */
    @JvmStatic
    fun isDarkMode(): Boolean =
        AppCache.getContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
}

package com.galmeto.base.env

import com.galmeto.base.R

/** The festival theme switches (set from the theme config) and the icons of the current theme. */
class ThemeConfig {
    companion object {
        /** The tab bar uses the theme's icons. */
        var isTabTheme = false

        /** The home page uses the theme. */
        var isOpenTheme = false
    }

    fun getLiveUnRefreshIcon(): Int = R.drawable.theme_live_un_refresh

    fun getLiveIconUnselect(): Int = R.drawable.theme_live_unselect

    val searchIcon: Int
        get() = R.drawable.theme_search
}

package com.galmeto.base.env

import android.content.Context
import com.galmeto.base.R
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.quararen.ut.AppCache

/**
 * Server addresses and keys, read at start-up from the setting store "env" (key "host_url"),
 * defaulting to the string resources of strings_env.xml; and the session switches.
 */
object EnvironmentConfig {
    const val SP_NAME = "env"
    const val KEY_HOST_URL = "host_url"

    private var hostUrl: String? = null

    /** Base address of the app's server. */
    val HOST_URL: String
        get() = hostUrl ?: load(AppCache.getContext())

    /** Base address of the web pages (served by the same server). */
    val HOST_WEB_URL: String
        get() = HOST_URL

    var IMSDK_BIGGROUDID: String = ""
    var TX_LICENCE: String = ""
    var TX_KEY: String = ""
    var ZHICHI_APP_KEY: String? = null
    var ZHICHI_GROUP_ID: String? = null

    var privacyDialogShow = false
    var privacysc_update_time: String = "0"
    var isUseGiftShell = false
    var IS_BEAUTY_INIT = false
    var isFirstOpen = true
    var isOpenGoldAutumn = false

    /** The golden-autumn card of the user config (its page address). */
    var sGoldenAutumnBean: ConfigBean.GoldenAutumnCard = ConfigBean.GoldenAutumnCard()

    fun init(context: Context) {
        load(context)
    }

    private fun load(context: Context): String {
        val res = context.resources
        val url = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getString(KEY_HOST_URL, null) ?: res.getString(R.string.host_url)
        hostUrl = url.trimEnd('/')
        IMSDK_BIGGROUDID = res.getString(R.string.imsdk_big_group_id)
        return hostUrl!!
    }

    /** Stores the signed-in session and tells the listeners (a switch when another user was signed in). */
    fun onLogin(loginModel: LoginModel) {
        val before = UserInfoManager.getLoginModel()
        UserInfoManager.setLoginModel(loginModel)
        if (before != null && before.uid != loginModel.uid) {
            UserStatusMonitor.notifySwitch(loginModel)
        } else {
            UserStatusMonitor.notifyLogin(loginModel)
        }
    }

    /** Ends the session ([type] 1: the user or the app logs out) and tells the listeners. */
    fun onLogout(type: Int) {
        UserInfoManager.clear()
        UserStatusMonitor.notifyLoginOut()
    }
}

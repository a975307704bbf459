/*
 * Keeps the signed-in LoginModel and UserInfo in memory and mirrors each as fastjson text in the
 * "user_session" preferences. The getters load both from storage once, lazily, on first use. The
 * setters and clear also mark the cache as loaded, so a later read never overwrites fresh values
 * with stored ones. Writes use apply, which updates memory at once and saves in the background.
 */
package com.galmeto.base.helper

import android.content.Context
import com.alibaba.fastjson.JSON
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.quararen.ut.AppCache

/** The signed-in session: LoginModel and UserInfo, kept in SharedPreferences so a restart keeps them. */
object UserInfoManager {
    private const val SP_NAME = "user_session"
    private const val KEY_LOGIN = "login_model"
    private const val KEY_USER = "user_info"

    /**
     * Set by the first load or by any write; after that, reads come from memory only.
     */
    private var loaded = false
    private var loginModel: LoginModel? = null
    private var userInfo: UserInfo? = null

    private fun sp() = AppCache.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun load() {
        if (loaded) return
        loaded = true
        val sp = sp()
        // A missing entry stays null.
        loginModel = sp.getString(KEY_LOGIN, null)?.let { JSON.parseObject(it, LoginModel::class.java) }
        userInfo = sp.getString(KEY_USER, null)?.let { JSON.parseObject(it, UserInfo::class.java) }
    }

    @JvmStatic
    fun getLoginModel(): LoginModel? {
        load()
        return loginModel
    }

    @JvmStatic
    fun getUserInfo(): UserInfo? {
        load()
        return userInfo
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    @JvmStatic
    fun getUserId(): Int = getLoginModel()?.uid?.toString()?.toIntOrNull() ?: 0

    @JvmStatic
    fun getUserName(): String? = getUserInfo()?.nickname

    @JvmStatic
    fun getUserToken(): String? = getLoginModel()?.token

    fun setLoginModel(model: LoginModel) {
        loaded = true
        loginModel = model
        sp().edit().putString(KEY_LOGIN, JSON.toJSONString(model)).apply()
    }

    @JvmStatic
    fun updateUserInfo(info: UserInfo) {
        loaded = true
        userInfo = info
        sp().edit().putString(KEY_USER, JSON.toJSONString(info)).apply()
    }

    /**
     * Removes every key of the store, so both entries go.
     */
    fun clear() {
        loaded = true
        loginModel = null
        userInfo = null
        sp().edit().clear().apply()
    }
}

package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel

/** Listeners told of login, logout and user switch (fired by EnvironmentConfig.onLogin / onLogout). */
object UserStatusMonitor {

    interface UserStatusListener {
        fun onLogin(loginModel: LoginModel)
        fun onLoginOut()
        fun onSwitch(loginData: LoginModel)
    }

    private val listeners = ArrayList<UserStatusListener>()

    /** [add] true registers [listener], false removes it. */
    @JvmStatic
    fun register(listener: UserStatusListener, add: Boolean) {
        if (add) {
            if (!listeners.contains(listener)) listeners.add(listener)
        } else {
            listeners.remove(listener)
        }
    }

    fun notifyLogin(loginModel: LoginModel) = ArrayList(listeners).forEach { it.onLogin(loginModel) }

    fun notifyLoginOut() = ArrayList(listeners).forEach { it.onLoginOut() }

    fun notifySwitch(loginModel: LoginModel) = ArrayList(listeners).forEach { it.onSwitch(loginModel) }
}

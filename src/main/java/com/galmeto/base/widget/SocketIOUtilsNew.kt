package com.galmeto.base.widget

/**
 * The gift socket's connection state. The program has no socket server: onCreateSocket keeps the
 * user's credentials and the connection stays unauthed.
 */
class SocketIOUtilsNew private constructor() {

    var authed: Boolean = false
        private set

    private var uid: String? = null
    private var token: String? = null

    fun onCreateSocket(uid: String, token: String?) {
        this.uid = uid
        this.token = token
    }

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance(): SocketIOUtilsNew = instance
    }
}

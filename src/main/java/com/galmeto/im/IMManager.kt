package com.galmeto.im

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galmeto.base.helper.UserInfoManager
import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager

/**
 * The app's entry to the IM SDK: init starts the message feed and logs the signed-in user in;
 * the login result goes to every registered login callback.
 */
class IMManager private constructor() {

    private val loginCallbacks = mutableListOf<TIMCallBack>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Hands the SDK's new messages to MessageReceiver and logs the signed-in user in (nothing when
     * nobody is signed in). The login runs from the main looper, after the caller's start-up, so the
     * callbacks it registers meanwhile hear the result.
     */
    fun init(context: Context) {
        MessageReceiver.getInstance().start()
        mainHandler.post { login() }
    }

    /** register true adds the callback, false removes it. */
    fun registerLoginCallback(callback: TIMCallBack, register: Boolean) {
        if (register) {
            if (!loginCallbacks.contains(callback)) loginCallbacks.add(callback)
        } else {
            loginCallbacks.remove(callback)
        }
    }

    private fun login() {
        val uid = UserInfoManager.getLoginModel()?.uid ?: return
        TIMManager.getInstance().login(uid, UserInfoManager.getUserToken() ?: "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                LogUtil.debug("im login failed $code $desc")
                loginCallbacks.toList().forEach { it.onError(code, desc) }
            }

            override fun onSuccess() {
                loginCallbacks.toList().forEach { it.onSuccess() }
            }
        })
    }

    companion object {
        private val instance = IMManager()
        private var config: SdkConfig? = null
        private var provider: UserinfoProvider? = null

        @JvmStatic
        fun getInstance(): IMManager = instance

        @JvmStatic
        fun setSdkConfig(config: SdkConfig) {
            this.config = config
        }

        @JvmStatic
        fun setUserinfoProvider(provider: UserinfoProvider) {
            this.provider = provider
        }

        /** Joins the group as the login user; an empty id is skipped. */
        @JvmStatic
        fun joinGroup(groupId: String) {
            if (groupId.isEmpty()) return
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "", object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                    LogUtil.debug("join group $groupId failed $code $desc")
                }

                override fun onSuccess() {}
            })
        }
    }
}

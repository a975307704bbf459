package com.galmeto.live

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.talbevia.live.TestServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** A plain screen of the app's base kind, to host the dialogs and pages under test. */
class HostActivity : BaseActivity<BaseViewModel>() {
    override fun requestLayoutId(): Int = R.layout.fragment_headcoinpearl
    override fun isToolBarEnable(): Boolean = false
}

/** Start, session and clean-up shared by the make-friend and live-room tests. */
object LiveTestKit {

    /** Signs in [uid] of the server's store (as a tourist when [tourist]). */
    fun login(server: AppServer, uid: String, tourist: Boolean = false) {
        val row = server.row("users", "uid", uid)
        EnvironmentConfig.onLogin(LoginModel().apply { this.uid = uid; token = row.getString("token") })
        UserInfoManager.updateUserInfo(UserInfo().apply {
            this.uid = uid
            nickname = row.getString("nickname")
            avatar = row.getString("avatar")
            is_tourist = if (tourist) 1 else 0
        })
    }

    fun stop(server: AppServer) {
        TestServer.stop(server)
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    fun host(): HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    /** Lets the server answer arrive (real time for the socket, app time for the main thread). */
    fun pass(ms: Long = 1500) {
        TestServer.pass(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

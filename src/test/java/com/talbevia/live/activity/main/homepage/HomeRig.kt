package com.talbevia.live.activity.main.homepage

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.talbevia.live.TestServer
import org.robolectric.Robolectric
import server.AppServer

/** The live home as the main screen hosts it, logged in against the server stand-in. */
internal object HomeRig {

    fun start(uid: String): AppServer {
        val server = TestServer.start()
        TestServer.lapseClickGuard()
        EnvironmentConfig.onLogin(LoginModel().apply { this.uid = uid; token = "token-$uid" })
        // the live home lies behind the first-charge gate: the user has paid, as the main screen's check would find
        server.setPaid(uid, true)
        ConstantCacha.isReCharge = true
        return server
    }

    fun stop(server: AppServer) {
        TestServer.stop(server)
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /** An activity holding [fragment] as its content, with the server's first answers in. */
    fun <F : Fragment> host(fragment: F): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        TestServer.pass(1000)
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    fun rooms(list: RecyclerView): List<String> =
        (list.adapter as BaseQuickAdapter<LiveModel, *>).data.map { it.host.uid }

    @Suppress("UNCHECKED_CAST")
    fun click(list: RecyclerView, position: Int) {
        val adapter = list.adapter as BaseQuickAdapter<LiveModel, *>
        TestServer.lapseClickGuard()
        adapter.onItemClickListener.onItemClick(adapter, list, position)
        TestServer.pass(500)
    }
}

package com.quararen.moment.dynamic

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.HostActivity
import com.galmeto.live.LiveTestKit
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment
import com.talbevia.live.TestServer
import server.AppServer

/** The moments screens as the app creates them, signed in against the server stand-in. */
internal object MomentRig {

    fun start(uid: String): AppServer {
        val server = TestServer.start()
        TestServer.lapseClickGuard()
        LiveTestKit.login(server, uid)
        // the moment lists lie behind the first-charge gate: the user has paid, as the main screen's check would find
        server.setPaid(uid, true)
        ConstantCacha.isReCharge = true
        return server
    }

    /** [fragment] as the content of a screen, laid out on a 1080x1920 window with the first answers in. */
    fun <F : Fragment> host(fragment: F): HostActivity {
        val host = LiveTestKit.host()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        layout(fragment.requireView())
        LiveTestKit.pass()
        layout(fragment.requireView())
        return host
    }

    /** [fragment]'s view destroyed and made again (as on a return from the back stack), laid out with its answers in. */
    fun remake(host: HostActivity, fragment: Fragment) {
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        layout(fragment.requireView())
        LiveTestKit.pass()
        layout(fragment.requireView())
    }

    /** Ends the animation [webp] plays, as the player does once it has run (no webp decoder here). */
    fun endAnimation(webp: SimpleWebpView) {
        (SimpleWebpView::class.java.getDeclaredField("animationListener").apply { isAccessible = true }
            .get(webp) as AnimationListener).onAnimationStop(AnimatedDrawable2())
    }

    fun layout(view: View, height: Int = 1920) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    /** The hot list page of the moments tab. */
    fun hotPage(tab: MomentFragment): MomentListFragment =
        tab.childFragmentManager.fragments.filterIsInstance<MomentListFragment>().single()

    fun list(page: Fragment): RecyclerView = page.requireView().findViewById(R.id.recycler_view)

    /** The row view of [position] (scrolled into the laid-out list). */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        layout(list, list.height)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun moment(server: AppServer, authid: String): JSONObject? = server.row("moments", "authid", authid)

    /** The store's approved moments, most heat first, the top ones leading (the "hot" order). */
    fun hotOrder(server: AppServer): List<String> = server.table("moments").map { it as JSONObject }
        .sortedWith(compareByDescending<JSONObject> { it.getBooleanValue("top") }.thenByDescending { it.getIntValue("heat_num") })
        .map { it.getString("authid") }
}

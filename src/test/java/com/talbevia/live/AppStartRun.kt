package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.FirstChargeDialog
import com.talbevia.live.activity.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/**
 * Starts the app from SplashActivity as the launcher does, against the server stand-in, and prints each
 * screen it reaches while acting as a new user: agree to the terms, tick the agreement box, log in as a
 * tourist, try the live home (a new user meets the first-charge offer). Then starts it a second time. Run: `mvn -B test -Dtest=AppStartRun`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartRun {

    private lateinit var server: AppServer
    private val screens = mutableListOf<String>()

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    @After
    fun tearDown() = TestServer.stop(server)

    @Test
    fun start() {
        follow(launch())
        follow(launch())
        assertEquals(
            listOf(
                "SplashActivity", "ProtocolTipDialog", "LoginActivity", "MainActivity", "FirstChargeDialog",
                "SplashActivity", "MainActivity", "FirstChargeDialog"
            ),
            screens
        )
    }

    /** The launcher's intent for this app, resolved through the manifest. */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
        return open(intent)
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        seen(cls.simpleName)
        return activity
    }

    private fun seen(name: String) {
        screens.add(name)
        println("screen: $name")
    }

    /** Acts on each screen as a new user would and follows the screens it starts. */
    private fun follow(first: Activity) {
        var activity = first
        repeat(5) {
            act(activity)
            TestServer.pass(1500)
            if ((activity as? FragmentActivity)?.supportFragmentManager?.let { offered(it) } == true) seen("FirstChargeDialog")
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            activity = open(next)
        }
    }

    /** Whether the first-charge offer is up anywhere on the screen (pages show it on their own managers). */
    private fun offered(fm: FragmentManager): Boolean =
        fm.fragments.any { it is FirstChargeDialog || offered(it.childFragmentManager) }

    private fun act(activity: Activity) {
        val consent = (activity as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag("ProtocolTipDialog") as? DialogFragment
        if (consent != null) {
            seen("ProtocolTipDialog")
            consent.requireView().findViewById<TextView>(R.id.tvProtocolAgree).performClick()
        }
        if (activity.javaClass.simpleName == "LoginActivity") {
            TestServer.pass(500) // the server's switches arrive
            TestServer.lapseClickGuard()
            activity.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
            activity.findViewById<TextView>(R.id.tvFastLogin).performClick()
        }
        if (activity.javaClass.simpleName == "MainActivity") {
            TestServer.pass(500) // the app config arrives
            activity.findViewById<View>(R.id.llHome).performClick() // the live home
        }
    }
}

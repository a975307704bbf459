/*
 * Robolectric tests of the splash screen's consent prompts and of the screen it moves on to, each
 * against a freshly started test server. launch builds SplashActivity from a launcher intent and
 * idles the main looper. Prompts are found by tag in the activity's fragment manager, and the next
 * screen is read from the application's shadow. TestServer.pass(1500) gives the session check and
 * the waits after consent time to finish before a screen is expected.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.MainViewModel
import com.quararen.ut.SpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The start screen's consent prompts and where it goes on to (first launch: AppStartRun). */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private lateinit var server: AppServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    @After
    fun tearDown() = TestServer.stop(server)

    private fun launch(): SplashActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java)
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Null when no fragment has that tag; the tests use this to see that a prompt has closed.
     */
    private fun SplashActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun DialogFragment.tap(id: Int) {
        requireView().findViewById<TextView>(id).performClick()
        // Idling after the click runs the work it posted, such as showing the next prompt.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Robolectric removes the intent it returns, so a second call gives the screen started after
     * it, or null when none is left.
     */
    private fun nextScreen() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun declineThenAgreeOnTheSecondPromptGoesOn() {
        val splash = launch()
        // Declining does not close the first prompt: it stays added, and 1500 ms later still no
        // screen has started.
        splash.dialog("ProtocolTipDialog")!!.tap(R.id.tvProtocolDisagree)
        assertEquals(true, splash.dialog("ProtocolTipDialog")?.isAdded)
        TestServer.pass(1500)
        assertNull(nextScreen())

        // Agreeing on the second prompt closes both. With no login stored, the splash then goes to
        // login.
        splash.dialog("ProtocolAgainTipDialog")!!.tap(R.id.tvProtocolAgree)
        assertNull(splash.dialog("ProtocolTipDialog"))
        assertNull(splash.dialog("ProtocolAgainTipDialog"))
        TestServer.pass(1500)
        assertEquals("com.galmeto.biz.login.LoginActivity", nextScreen())
    }

    @Test
    fun aSessionTheServerAcceptsOpensMainAndIsRenewed() {
        // With consent stored and a session for 10001, no prompt shows, and the server's answer to
        // the token decides the next screen.
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        UserInfoManager.setLoginModel(LoginModel().apply { uid = "10001"; token = "token-10001" })
        assertNull(launch().dialog("ProtocolTipDialog"))
        TestServer.pass(1500)
        assertEquals("com.talbevia.live.activity.main.MainActivity", nextScreen())
        // The accepted session comes back with a new token. It is stored locally and matches the
        // token in the users table.
        val renewed = UserInfoManager.getUserToken()
        assertNotEquals("token-10001", renewed)
        assertEquals(server.row("users", "uid", "10001").getString("token"), renewed)

        // the old token is now refused: the next start goes to the login screen
        UserInfoManager.setLoginModel(LoginModel().apply { uid = "10001"; token = "token-10001" })
        launch()
        TestServer.pass(1500)
        assertEquals("com.galmeto.biz.login.LoginActivity", nextScreen())
    }

    @Test
    fun withAdsOnTheSplashAsksForAnAdAndGoesOnWithoutOne() {
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        UserInfoManager.setLoginModel(LoginModel().apply { uid = "10001"; token = "token-10001" })
        launch()
        TestServer.pass(1500)
        MainViewModel(app).loadAppConfig() // the main screen keeps the server's splash ad config for the next start
        shadowOf(Looper.getMainLooper()).idle()
        // Clears what the first launch started, so the check below sees only the second launch.
        shadowOf(app).clearNextStartedActivities()

        val splash = launch()
        TestServer.pass(1500)
        // splashAdHelper is declared with by lazy, so Kotlin keeps its Lazy in a field named with
        // $delegate. isInitialized shows whether the splash used the ad helper at all.
        val adHelper = BaseSplashAdActivity::class.java.getDeclaredField("splashAdHelper\$delegate")
            .apply { isAccessible = true }.get(splash) as Lazy<*>
        assertTrue(adHelper.isInitialized())
        // No ad is delivered, and the splash still goes on to main.
        assertEquals("com.talbevia.live.activity.main.MainActivity", nextScreen())
    }

    @Test
    fun aTapOnTheCountdownGoesOnOnce() {
        // before consent nothing else leads on; the ad stand-in never fills, so the test reports the ad loaded
        val tapped = launch()
        tapped.onLoaded()
        // The 4000 ms after the tap would also let the countdown finish by itself. The null second
        // read shows that only one screen started.
        tapped.findViewById<View>(R.id.cdvTime).performClick()
        TestServer.pass(4000)
        assertEquals("com.galmeto.biz.login.LoginActivity", nextScreen())
        assertNull(nextScreen())
    }
}

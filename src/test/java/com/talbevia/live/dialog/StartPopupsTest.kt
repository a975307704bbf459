/*
 * Robolectric tests of the popups the main screen can show and of the emulator block. Each test
 * logs in through HomeRig as 10021 with the first charge counted as paid. Some tests show a dialog
 * on a bare AppCompatActivity built in setUp. Others build MainActivity with openMain and find its
 * popups among the fragments by class. Server data is edited through server.row and server.object
 * before the screen that reads it opens; local flags go through SpUtil. tearDown stops the server
 * and destroys the router.
 */
package com.talbevia.live.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.ProtocolTipDialog
import com.quararen.ut.SpUtil
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.main.MainViewModel
import com.talbevia.live.activity.main.homepage.HomeRig
import com.talbevia.live.activity.splash.SplashViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import server.AppServer

/** The sign-in popup signs in on the server; the guide, youth, activity, lucky-draw and privacy popups; the emulator block. */
@RunWith(RobolectricTestRunner::class)
class StartPopupsTest {

    private lateinit var server: AppServer
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        server = HomeRig.start("10021")
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = HomeRig.stop(server)

    @Test
    fun signPopupComesWhileTodayIsUnsignedAndSignsIn() {
        // The view model is built on the application alone, and 500 ms let loadSignInfo's answer
        // reach signData.
        val vm = MainViewModel(RuntimeEnvironment.getApplication())
        vm.loadSignInfo()
        TestServer.pass(500)
        // The !! fails the test when the server sent no sign data for an unsigned day.
        val sign = SignDialog.newInstance(vm.signData.value!!)
        sign.show(activity.supportFragmentManager)
        TestServer.pass(100)
        sign.requireView().findViewById<TextView>(R.id.tvSignIn).performClick()
        TestServer.pass(500)
        // Signing in adds a signins row for 10021, and tvSignDays changes to the text checked
        // here.
        assertNotNull(server.row("signins", "uid", "10021"))
        assertTrue(sign.requireView().findViewById<TextView>(R.id.tvSignDays).text.startsWith("签到成功"))

        // Once today is signed, a new load must leave signData null. Clearing it first keeps the
        // earlier value from passing the check.
        vm.signData.value = null
        vm.loadSignInfo()
        TestServer.pass(500)
        assertEquals(null, vm.signData.value)
    }

    @Test
    fun maotaiGuideIsKeptAsShownForTheAccountAndYouthPopupReportsItsClose() {
        // Showing the guide adds 10021 to the has-shown string kept under SPConstant.MaoTai.
        GuideMaotaiDialog().show(activity.supportFragmentManager, "guideMaotaiDialog")
        TestServer.pass(100)
        assertTrue(SpUtil.getInstance(SPConstant.MaoTai.spName).getString(SPConstant.MaoTai.KEY_HAS_SHOW)!!.contains("10021"))

        var closed = 0
        val youth = YouthModeDialog.newInstance()
        youth.show(activity.supportFragmentManager)
        youth.setDismiss(object : YouthModeDialog.ClickDismiss {
            override fun onClickDismiss() {
                closed++
            }
        })
        TestServer.pass(100)
        // The tap on tvYouthKnow must call the dismiss listener exactly once.
        youth.requireView().findViewById<TextView>(R.id.tvYouthKnow).performClick()
        TestServer.pass(100)
        assertEquals(1, closed)
    }

    private fun openMain(): MainActivity {
        // The 1000 ms let the start requests answer and their popups show.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.pass(1000)
        return main
    }

    private inline fun <reified D> MainActivity.dialogs() = supportFragmentManager.fragments.filterIsInstance<D>()

    @Test
    fun activityPopupShowsTheCurrentActivityOnly() {
        // The server's current activity gives exactly one activity popup with the title checked
        // here.
        val popup = openMain().dialogs<ActiveDialog>().single()
        assertEquals("新人福利", popup.requireView().findViewById<TextView>(R.id.tvActiveTitle).text.toString())

        // An end date in the past makes activity 1 over, so a second main screen shows no activity
        // popup.
        server.row("activities", "id", "1")!!["end"] = "2000-01-01"
        assertTrue(openMain().dialogs<ActiveDialog>().isEmpty())
    }

    @Test
    fun maotaiGuideComesAfterFourSecondsOncePerAccount() {
        // openMain has already passed 1000 ms, so no guide yet; 3500 ms more makes 4500 ms in all,
        // past the four seconds, and one guide shows.
        val main = openMain()
        assertTrue(main.dialogs<GuideMaotaiDialog>().isEmpty())
        TestServer.pass(3500)
        assertEquals(1, main.dialogs<GuideMaotaiDialog>().size)

        // The first guide was recorded for 10021, so a second main screen shows none even after
        // 4000 ms.
        val again = openMain()
        TestServer.pass(4000)
        assertFalse(again.dialogs<GuideMaotaiDialog>().any())
    }

    @Test
    fun anEmulatorTheServerDisallowsIsLoggedOutToLogin() {
        // With emulators disallowed, the default Robolectric hardware still gets no tip dialog.
        server.`object`("settings")["allowEmulator"] = false
        val real = openMain()
        assertTrue(real.dialogs<CommonTipDialog>().isEmpty())

        // ranchu is an Android emulator's hardware name. The single tip's confirm must clear the
        // login, finish main and start login.
        ShadowBuild.setHardware("ranchu")
        val main = openMain()
        main.dialogs<CommonTipDialog>().single().requireView().findViewById<TextView>(R.id.tvTipConfirm).performClick()
        assertNull(UserInfoManager.getLoginModel())
        assertTrue(main.isFinishing)
        // Started screens are drained oldest first until null, because others may start before
        // login.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertTrue(started.any { it.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun luckyDrawAccountGetsTheDrawPage() {
        // Marking the stored login as a lucky-draw account makes main show a web dialog whose
        // fragmentData is LUCKY_TOAST.
        UserInfoManager.setLoginModel(UserInfoManager.getLoginModel()!!.apply { setIsluckydraw(true) })
        val page = openMain().dialogs<WebViewDailog>().single()
        assertEquals(WebUrlConfig.LUCKY_TOAST, page.requireArguments().getString("fragmentData"))
    }

    @Test
    fun privacyUpdateSeenAtStartIsAskedOnceOnTheMainScreen() {
        val agreed = SpUtil.getInstance(SPConstant.Protocol.spName)
        // The stored agreement time differs from the server's privacyUpdateTime. The splash view
        // model's check, run before main opens, is what main then asks about.
        agreed.putString(SPConstant.Protocol.KEY_PROTOCAL, "2025-01-01")
        SplashViewModel(RuntimeEnvironment.getApplication()).checkLoginState()
        TestServer.pass(500)
        val ask = openMain().dialogs<ProtocolTipDialog>().single()
        ask.requireView().findViewById<TextView>(R.id.tvProtocolAgree).performClick()
        // Agreeing stores the server's time as the agreed one, so the next main screen asks
        // nothing.
        assertEquals(server.`object`("settings").getString("privacyUpdateTime"), agreed.getString(SPConstant.Protocol.KEY_PROTOCAL))
        assertTrue(openMain().dialogs<ProtocolTipDialog>().isEmpty())
    }
}

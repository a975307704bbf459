/*
 * Opens MainActivity for user 10021 after EnvironmentConfig.onLogin, with a server started by
 * TestServer. It checks the first-charge gate on the home tab, the tab pager and the drawer, the
 * start-up popups, and the IM and logout exits back to login. Each test lets app time pass with
 * TestServer.pass, so that server answers and timers land before the asserts. Overrides of
 * ChargeState are reset in finally blocks, so a failed assertion does not carry a paid state into
 * later tests.
 */
package com.talbevia.live.activity.main

import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.ChargeState
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.moudule.user.MeFragment
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The main screen as the app opens it for a logged-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /**
     * Stores a login for 10021 first, and login() can add fields to that model, so the screen
     * builds as a signed-in user. The 1,000 ms pass lets its start-up requests and popups settle
     * before the caller looks.
     */
    private fun open(login: LoginModel.() -> Unit = {}): MainActivity {
        EnvironmentConfig.onLogin(LoginModel().apply { uid = "10021"; token = "token-10021"; login() })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.pass(1000)
        return main
    }

    /**
     * Looks only at fragments on the activity's own manager, not at child managers.
     */
    private inline fun <reified D> MainActivity.dialogs() = supportFragmentManager.fragments.filterIsInstance<D>()

    /** Runs the drawer's slide to its end (nothing draws here, so its scroll steps are driven by hand). */
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        // 60 steps of 10 ms give the slide 600 ms of app time, and computeScroll advances the
        // drawer's settling by what has passed at each step.
        TestServer.pass(10)
        drawer.computeScroll()
    }

    @Test
    fun aNewUserMeetsTheFirstChargeGateOnTheHomeTab() {
        val main = open()
        val pager = main.findViewById<ViewPager>(R.id.mainPager)
        main.findViewById<View>(R.id.llHome).performClick()
        TestServer.pass(100)
        val gate = main.dialogs<FirstChargeDialog>().single()
        // While the gate is up, the pager stays on item 1. The home page is item 0, as the paid
        // test below shows.
        assertEquals(1, pager.currentItem)
        gate.requireView().findViewById<View>(com.galmeto.base.R.id.tvChargePay).performClick()
        TestServer.pass(500)
        // With no payment recorded, tapping pay leaves the gate in place and starts no activity.
        assertTrue(gate.isAdded)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun payingAtTheGateOpensARandomRoom() {
        val main = open()
        main.findViewById<View>(R.id.llHome).performClick()
        TestServer.pass(100)
        // Only this tap sees a paid state, and the finally block puts it back even if the tap
        // throws.
        ChargeState.setPaidForTest(true)
        try {
            main.dialogs<FirstChargeDialog>().single().requireView().findViewById<View>(com.galmeto.base.R.id.tvChargePay).performClick()
            TestServer.pass(500)
        } finally {
            ChargeState.setPaidForTest(false)
        }
        val room = shadowOf(main).nextStartedActivity
        // The paid tap starts ViewerLiveRoomActivity and marks it with inFromFirstCharge set to
        // true.
        assertEquals(ViewerLiveRoomActivity::class.java.name, room.component?.className)
        assertTrue(room.getBooleanExtra("inFromFirstCharge", false))
    }

    @Test
    fun tabsSwitchPagesAndIconsAndTheDrawerOpensAndCloses() {
        server.setPaid("10021", true) // the home tab lies behind the first-charge gate
        val main = open()
        val pager = main.findViewById<ViewPager>(R.id.mainPager)
        // The screen opens on item 1. llFriend moves the pager to 2 and llMessage to 4. The
        // selected label turns color_FACD40 while the others, such as tvActive, turn color_BFBFBF.
        assertEquals(1, pager.currentItem)
        main.findViewById<View>(R.id.llFriend).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(main.resources.getColor(R.color.color_FACD40), main.findViewById<TextView>(R.id.tvFriend).currentTextColor)
        assertEquals(main.resources.getColor(R.color.color_BFBFBF), main.findViewById<TextView>(R.id.tvActive).currentTextColor)
        main.findViewById<View>(R.id.llMessage).performClick()
        assertEquals(4, pager.currentItem)
        main.findViewById<View>(R.id.llHome).performClick()
        TestServer.pass(300)
        assertEquals(0, pager.currentItem)
        assertTrue((pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0) is HomeFragment)
        assertTrue(main.homeSelected)

        val drawer = main.findViewById<DrawerLayout>(R.id.drawerMenu)
        // The head image opens the drawer from the start edge. The ivReturn button of the
        // MeFragment in sideMenu closes it again, and settle runs each slide to its end.
        main.findViewById<View>(R.id.ivHeadImg).performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val me = main.supportFragmentManager.findFragmentById(R.id.sideMenu) as MeFragment
        me.requireView().findViewById<View>(com.galmeto.moudule.user.R.id.ivReturn).performClick()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun startUpPopupsFollowTheServerAndTheSession() {
        val main = open()
        // A first open shows one SignDialog and one YouthModeDialog.
        assertEquals(1, main.dialogs<SignDialog>().size)
        assertEquals(1, main.dialogs<YouthModeDialog>().size)
        // Finishing the first screen lets the second open build a new one, logged in again with
        // invite info whose is_jylive is 1.
        main.finish()

        // the youth notice comes once a day; the invitation of a live anchor comes instead of it
        val again = open { jyInviteInfo = LoginModel.JyInviteInfo().apply { auid = "10001"; is_jylive = 1 } }
        assertEquals(1, again.dialogs<InviteRoomDialog>().size)
        assertTrue(again.dialogs<YouthModeDialog>().isEmpty())
    }

    @Test
    fun anImUserOtherThanTheAppUserSendsBackToLoginAndLogoutClosesTheScreen() {
        val main = open()
        // The IM SDK is logged in as 10001 while the app user is 10021. This callback is empty
        // because the screen's own callback is invoked by hand next.
        TIMManager.getInstance().login("10001", "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        // imLoginCallback is read by reflection and its onSuccess is called directly, so the
        // screen's handling of a finished IM login runs at once.
        val imCallback = MainActivity::class.java.getDeclaredField("imLoginCallback")
            .apply { isAccessible = true }.get(main) as TIMCallBack
        imCallback.onSuccess()
        // The screen starts LoginActivity with the tip text, clears the stored login and finishes
        // itself.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertEquals("IM登录异常，请重新登录", intent.getStringExtra("tipContent"))
        assertNull(UserInfoManager.getLoginModel())
        assertTrue(main.isFinishing)

        // open logs in again first. A screen opened after that must finish when onLogout(1) is
        // called.
        val other = open()
        EnvironmentConfig.onLogout(1)
        assertTrue(other.isFinishing)
    }
}

/*
 * Checks PRouter on top of ARouter. A navigation to the login route produces a LoginActivity
 * intent whose extras the login screen acts on. An unknown route is reported through the callback
 * and starts nothing. EnvironmentConfig's login and logout update UserInfoManager and notify
 * UserStatusMonitor listeners in order. setUp initialises PRouter on the Robolectric application
 * before each test, and tearDown destroys the ARouter instance so the next setUp sets it up again.
 */
package com.quararen.prouter

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.R
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PRouterTest {

    @Before
    fun setUp() {
        PRouter.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // openDebug comes first because ARouter's destroy only takes effect in debug mode;
        // otherwise it logs an error and leaves the instance as it is.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    @Test
    fun loginRouteArrivesWithItsExtrasInjected() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // loginType 1 and tipContent travel as intent extras. The checks below show that loginType
        // 1 shows the back button and hides fast login, and that the tip text ends up in a
        // CommonTipDialog.
        PRouter.navigate(
            from, ARouter.getInstance().build("/login/login")
                .withInt("loginType", 1).withString("tipContent", "IM登录异常，请重新登录")
        )
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Idles the main looper so that work posted during setup has run before the views and
        // fragments are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ivBack).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.tvFastLogin).visibility)
        // single() fails the test if no CommonTipDialog was added, or more than one.
        val tip = login.supportFragmentManager.fragments.filterIsInstance<CommonTipDialog>().single()
        assertEquals(
            "IM登录异常，请重新登录",
            tip.requireView().findViewById<TextView>(com.galmeto.base.R.id.tvTipContent).text.toString()
        )
    }

    @Test
    fun lostRouteIsReportedWithoutACrash() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var lost: PRouterCallBack.TYPE? = null
        // The callback's onError must receive TYPE.LOST for this route, and it records the type in
        // lost.
        PRouter.navigate(activity, ARouter.getInstance().build("/search/search"), object : PRouterCallBack {
            override fun onError(type: PRouterCallBack.TYPE?, message: String?) {
                lost = type
            }
        })
        // The path-string overload is called without a callback. The null check below covers both
        // navigations: neither may start an activity, and neither may throw.
        PRouter.navigate(activity, "/Youth/YouthModeActivity")

        assertEquals(PRouterCallBack.TYPE.LOST, lost)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun loginThenLogoutTellsListenersAndChangesTheSession() {
        val events = mutableListOf<String>()
        val listener = object : UserStatusMonitor.UserStatusListener {
            override fun onLogin(loginModel: LoginModel) {
                events.add("login ${loginModel.uid}")
            }

            override fun onLoginOut() {
                events.add("logout")
            }

            override fun onSwitch(loginData: LoginModel) {
                events.add("switch ${loginData.uid}")
            }
        }
        UserInfoManager.clear() // signed out, as on a fresh install (another test's session stays in memory)
        // Passing true adds the listener; the false in finally removes it, so a failed assertion
        // does not leave it attached for later tests.
        UserStatusMonitor.register(listener, true)
        try {
            EnvironmentConfig.onLogin(LoginModel().apply { uid = "1024"; token = "t1" })
            // The uid string "1024" is read back as the number 1024.
            assertEquals(1024, UserInfoManager.getUserId())
            assertEquals("t1", UserInfoManager.getUserToken())

            // onLogout(1) clears the stored login: getLoginModel turns null and getUserId falls
            // back to 0. Only login and then logout may be reported, with no switch event.
            EnvironmentConfig.onLogout(1)
            assertNull(UserInfoManager.getLoginModel())
            assertEquals(0, UserInfoManager.getUserId())
            assertEquals(listOf("login 1024", "logout"), events)
        } finally {
            UserStatusMonitor.register(listener, false)
        }
    }
}

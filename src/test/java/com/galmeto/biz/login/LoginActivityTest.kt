/*
 * Drives LoginActivity under Robolectric against the AppServer started by TestServer. It checks
 * results in the server's tables, in UserInfoManager and in the next started activity. launch
 * builds the screen and waits for its start-up requests. tap lapses the click guard, clicks and
 * then waits. The cases cover the agreement checkbox, the tourist switch, the Wechat login with
 * and without loginType 1, server error codes, the policy pages and the update dialog.
 */
package com.galmeto.biz.login

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer
import web.WebActivity

/** On the login screen as the route /login/login starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var server: AppServer
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Compared with the component of the next started activity after a successful login.
     */
    private val main = "com.talbevia.live.activity.main.MainActivity"

    @Before
    fun setUp() {
        server = TestServer.start()
    }

    @After
    fun tearDown() = TestServer.stop(server)

    private fun launch(intent: Intent = Intent(app, LoginActivity::class.java)): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        TestServer.pass(500) // the switches and the update offer arrive
        return activity
    }

    private fun LoginActivity.tap(id: Int) {
        TestServer.lapseClickGuard()
        findViewById<View>(id).performClick()
        TestServer.pass(800)
    }

    /**
     * Robolectric removes the Intent it returns, so each call sees the next one, and null means no
     * screen was started.
     */
    private fun nextScreen() = shadowOf(app).nextStartedActivity

    private fun LoginActivity.shows(tag: String) = supportFragmentManager.findFragmentByTag(tag) != null

    @Test
    fun touristLoginNeedsTheAgreementThenMakesATouristOnTheServer() {
        // The row count is taken first so the new tourist can be found at index users.
        val users = server.table("users").size
        val login = launch()
        login.tap(R.id.tvFastLogin)
        // With the agreement unchecked, the hint shows, no screen starts and no user is created.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ivTipAgree).visibility)
        assertNull(nextScreen())
        assertEquals(users, server.table("users").size)

        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.tap(R.id.tvFastLogin)
        // The tourist row is appended at the old size index.
        val tourist = server.table("users").getJSONObject(users)
        assertEquals(1, tourist.getIntValue("is_tourist"))
        assertEquals(tourist.getString("uid"), UserInfoManager.getLoginModel()!!.uid)
        assertEquals(main, nextScreen().component!!.className)
    }

    @Test
    fun theTouristSwitchHidesTheButton() {
        // The server settings are changed before launch, so the start-up request already reads
        // false.
        server.`object`("settings").getJSONObject("switches")["touristlogin"] = false
        assertEquals(View.GONE, launch().findViewById<View>(R.id.tvFastLogin).visibility)
    }

    @Test
    fun wechatLoginSignsInWithTheStandInsOpenid() {
        val login = launch()
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.tap(R.id.loginByWeixin)
        // The openid the login used is read back from the shared preferences where it was stored,
        // and it must match a user row on the server.
        val openid = app.getSharedPreferences("ushare_stand_in", Context.MODE_PRIVATE).getString("Wechat", null)
        assertEquals(server.row("users", "openid", openid).getString("uid"), UserInfoManager.getLoginModel()!!.uid)
        assertEquals(main, nextScreen().component!!.className)
    }

    @Test
    fun wechatLoginWithLoginType1StoresTheSessionAndGoesBack() {
        // With loginType 1 the session is stored and the screen finishes instead of opening the
        // main screen.
        val login = launch(Intent(app, LoginActivity::class.java).putExtra("loginType", 1))
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.tap(R.id.loginByWeixin)
        val openid = app.getSharedPreferences("ushare_stand_in", Context.MODE_PRIVATE).getString("Wechat", null)
        assertEquals(server.row("users", "openid", openid).getString("uid"), UserInfoManager.getLoginModel()!!.uid)
        assertTrue(login.isFinishing)
    }

    @Test
    fun serverCode500ShowsTheTipDialogOtherCodesAToast() {
        // The test expects a phone_only user, reached through its openid, to make the server
        // answer code 500, which shows CommonTipDialog and starts no screen.
        server.row("users", "uid", "10001")["phone_only"] = true
        val grants = app.getSharedPreferences("ushare_stand_in", Context.MODE_PRIVATE)
        grants.edit().putString("Wechat", "wx-openid-10001").commit()
        val login = launch()
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.tap(R.id.loginByWeixin)
        assertTrue(login.shows("CommonTipDialog"))
        assertNull(nextScreen())

        grants.edit().putString("Wechat", " ").commit() // the server refuses an empty openid (code 1001)
        login.tap(R.id.loginByWeixin)
        // Any other code shows the server message as a toast and stores no session.
        assertEquals("参数 openid 不能为空", ShadowToast.getTextOfLatestToast())
        assertNull(UserInfoManager.getLoginModel())
    }

    @Test
    fun privacyAndAgreementOpenInWebActivityAndTheStartTipShows() {
        // The tipContent extra shows CommonTipDialog when the screen starts.
        val login = launch(Intent(app, LoginActivity::class.java).putExtra("tipContent", "IM登录异常，请重新登录"))
        assertTrue(login.shows("CommonTipDialog"))
        for ((id, title, path) in listOf(
            Triple(R.id.tvUserPrivate, "隐私政策", "/privacy/zh-HK"),
            Triple(R.id.tvUserAgreement, "用户协议", "/protocol/zh-HK")
        )) {
            login.tap(id)
            val intent = nextScreen()
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            // Builds WebActivity from the exact Intent that LoginActivity started, so the title
            // and url it received are what get checked.
            val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            assertEquals(title, page.title)
            // The expected url is the server base plus the page path.
            assertEquals(server.baseUrl() + path, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun aNewerVersionOnTheServerShowsTheUpdateDialog() {
        // A versionCode of 2 counts as newer here, so the update dialog shows with versionName in
        // its title.
        server.`object`("settings").getJSONObject("version").apply { put("versionCode", 2); put("versionName", "1.1.0") }
        launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).title)
    }
}

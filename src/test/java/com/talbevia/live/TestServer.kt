package com.talbevia.live

import android.content.Context
import android.os.Looper
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.time.Duration

/** The server stand-in for tests and runs, reached through the app's own host setting. */
object TestServer {

    /**
     * Starts a server seeded from stubs/server/seed.json, points the "env"/"host_url" setting at it and loads
     * the setting; the app starts signed out (a fresh install). Requests run as they are made (the io
     * scheduler runs in place) and their answers reach the app on the main looper, so a slow first request
     * cannot miss the app's timers. End with [stop], which puts the io scheduler back.
     */
    fun start(): AppServer {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val server = AppServer(0).start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(EnvironmentConfig.SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(EnvironmentConfig.KEY_HOST_URL, server.baseUrl()).commit()
        EnvironmentConfig.init(app)
        UserInfoManager.clear()
        return server
    }

    fun stop(server: AppServer) {
        server.stop()
        RxJavaPlugins.setIoSchedulerHandler(null)
    }

    /** Lets [ms] of app time pass in step with real time (for work on other threads), as on a device. */
    fun pass(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var passed = 0L
        while (passed < ms) {
            Thread.sleep(10)
            looper.idleFor(Duration.ofMillis(10))
            passed += 10
        }
    }

    /** The errors [block] leaves to RxJava's handler: on a device each of them ends the app. */
    fun rxErrors(block: () -> Unit): List<Throwable> {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            block()
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
        return errors
    }

    /**
     * Forgets the last click the app's fast-click guard (Utility.checkFastDoubleClick) remembers: it is kept
     * across tests in this process while each test's clock starts again, so the next click would be refused.
     */
    fun lapseClickGuard() {
        Utility::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
    }
}

/*
 * Keeps a singleton list of activities: each one created is appended and removed again when
 * destroyed, so topActivity is the most recently created activity still alive.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The stack of started activities (registered on the Application at start-up). */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }

    private val stack = ArrayList<Activity>()

    fun init(application: Application) {
        // Unregistering first keeps a repeated init from registering twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    val topActivity: Activity?
        get() = stack.lastOrNull()

    /**
     * This matches the exact class only; subclasses do not count.
     */
    fun contains(cls: Class<*>): Boolean = stack.any { it.javaClass == cls }

    fun finishAll() {
        // The loop runs over a copy because onActivityDestroyed removes entries from the stack.
        ArrayList(stack).forEach { if (!it.isFinishing) it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        stack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

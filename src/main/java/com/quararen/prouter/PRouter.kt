package com.quararen.prouter

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.quararen.logger.LogUtil
import com.quararen.prouter.routes.RouteGroups
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager

/** Navigation over ARouter. A path no route declares is reported lost, without a crash. */
object PRouter {

    /**
     * The libraries' start-up, from Application.onCreate: the application context, the activity
     * stack, ARouter, and the app's route groups (ARouter's dex scan finds none here).
     */
    @JvmStatic
    fun init(application: Application) {
        AppCache.setContext(application)
        ActivityManager.getInstance().init(application)
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        ARouter.init(application)
        RouteGroups.all().forEach { ARouter.getInstance().addRouteGroup(it) }
    }

    @JvmStatic
    @JvmOverloads
    fun navigate(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) {
        postcard.navigation(context, object : NavigationCallback {
            override fun onFound(postcard: Postcard?) {}

            override fun onLost(postcard: Postcard?) {
                LogUtil.e("route lost: ${postcard?.path}")
                callBack?.onError(PRouterCallBack.TYPE.LOST, postcard?.path)
            }

            override fun onArrival(postcard: Postcard?) {
                callBack?.onSuccess()
            }

            override fun onInterrupt(postcard: Postcard?) {
                callBack?.onError(PRouterCallBack.TYPE.INTERRUPT, postcard?.path)
            }
        })
    }

    @JvmStatic
    fun navigate(context: Context?, path: String) {
        navigate(context, ARouter.getInstance().build(path))
    }

    /** The provider registered under [path], null when none is. */
    @JvmStatic
    fun getService(path: String): Any? = ARouter.getInstance().build(path).navigation()
}

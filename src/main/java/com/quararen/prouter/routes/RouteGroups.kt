/*
 * Each route goes through the put extension below, which looks up the target class by name and
 * skips the route if that class is absent. Each group class fills the map ARouter hands to
 * loadInto, keyed by full path. all() keeps only the groups that yield a route, and PRouter.init
 * adds those after ARouter.init.
 */
package com.quararen.prouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.enums.TypeKind
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup

/*
 * The app's route groups, in the shape arouter-compiler generates (one group per first path
 * segment), added by PRouter.init. Targets are named by class name, so a screen still outside the
 * build leaves its path lost instead of breaking the build.
 */

private const val INT = 3
private const val STRING = 8
private const val PARCELABLE = 10

/**
 * This put takes four or five arguments, so Kotlin cannot match MutableMap's own two-argument put,
 * and every call below goes through this lookup.
 */
private fun MutableMap<String, RouteMeta>.put(
    type: RouteType, className: String, path: String, group: String, params: Map<String, Int>? = null
) {
    val cls = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        // An absent class leaves the path out of the atlas, so PRouter.navigate reports it through
        // onLost instead of crashing.
        return
    }
    // The params map is copied into a HashMap; null params stay null for routes that take no
    // extras.
    this[path] = RouteMeta.build(type, cls, path, group, params?.let { HashMap(it) }, -1, Int.MIN_VALUE)
}

/**
 * all() runs each group's loadInto into a throwaway map to test it, so every class lookup also
 * runs once for this check.
 */
object RouteGroups {
    /** The groups holding at least one route. */
    fun all(): List<IRouteGroup> = listOf(
        `ARouter$$Group$$main`(), `ARouter$$Group$$login`(), `ARouter$$Group$$Moment`(),
        `ARouter$$Group$$userCenter`(), `ARouter$$Group$$message`(), `ARouter$$Group$$makefriend`(),
        `ARouter$$Group$$giftview`(), `ARouter$$Group$$liveroom`()
    ).filter { HashMap<String, RouteMeta>().apply { it.loadInto(this) }.isNotEmpty() }
}

/**
 * Each group name must equal the first path segment of its routes, as /main/... does under main.
 */
class `ARouter$$Group$$main` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas.put(RouteType.ACTIVITY, "com.talbevia.live.activity.main.MainActivity", "/main/main", "main")
        atlas.put(
            RouteType.ACTIVITY, "com.talbevia.live.activity.main.homepage.pages.HomeRootActivity",
            "/main/hotRoot", "main", mapOf("intentType" to STRING)
        )
    }
}

class `ARouter$$Group$$login` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.biz.login.LoginActivity", "/login/login", "login",
            mapOf("loginType" to INT, "tipContent" to STRING)
        )
    }
}

/**
 * The group name and the path segment are both capitalised, Moment, and must stay so to match each
 * other.
 */
class `ARouter$$Group$$Moment` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // topicBean is the extra that TopicDetailsActivity's ExtrasSyringe copies into its field
        // of the same name.
        atlas.put(
            RouteType.ACTIVITY, "com.quararen.moment.dynamic.TopicDetailsActivity",
            "/Moment/TopicDetailsActivity", "Moment", mapOf("topicBean" to PARCELABLE)
        )
    }
}

class `ARouter$$Group$$userCenter` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // Both user screens here take uid as an int extra.
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.moudule.user.userhome.UserPersonDataActivity",
            "/userCenter/userPersonData", "userCenter", mapOf("uid" to INT)
        )
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.moudule.user.userhome.NewUserHomeActivity",
            "/userCenter/userInfo", "userCenter", mapOf("uid" to INT)
        )
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.moudule.user.achievement.DecorateAvatarActivity",
            "/userCenter/DecorateAvatarActivity", "userCenter", mapOf("decorateType" to INT)
        )
        // This entry is a provider, not an activity: PRouter.getService fetches it by this path
        // and returns null when the class is absent.
        atlas.put(
            RouteType.PROVIDER, "com.galmeto.moudule.user.provider.UserProvider",
            "/userCenter/WxChatBindDialog", "userCenter"
        )
    }
}

class `ARouter$$Group$$message` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas.put(RouteType.ACTIVITY, "com.galmeto.module.chat.PrivateChatActivity", "/message/private_chat", "message")
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.module.chat.GroupFanChatActivity", "/message/fanoOficial", "message",
            mapOf("auid" to STRING, "conv_peer" to STRING, "auidname" to STRING)
        )
    }
}

class `ARouter$$Group$$makefriend` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.makefriend.MakeFriendProjectActivity", "/makefriend/project",
            "makefriend", mapOf("projectType" to INT)
        )
    }
}

class `ARouter$$Group$$giftview` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // This entry is also a provider, fetched through PRouter.getService.
        atlas.put(
            RouteType.PROVIDER, "com.galmeto.lib_giftview.provider.OutGiftProvider",
            "/giftview/outRoomGiftDialog", "giftview"
        )
    }
}

class `ARouter$$Group$$liveroom` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas.put(
            RouteType.ACTIVITY, "com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity",
            "/liveroom/ViewerLiveRoomActivity", "liveroom",
            mapOf("liveModel" to PARCELABLE, "entenModel" to 9, "fromType" to STRING, "ROOM_LIST" to 9, "inFromFirstCharge" to 0)
        )
    }
}

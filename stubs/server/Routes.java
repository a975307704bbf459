// Stands in for the app's own HTTP server: the endpoints of the in-memory replacement (see AppServer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import server.AppServer.Fail;
import server.AppServer.Req;

/** Every endpoint the app's services call, each reading and changing the store of one AppServer. */
final class Routes {

    private final AppServer s;

    private Routes(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) {
        Routes r = new Routes(s);
        // make friends and accost (named by the first commit; GET query and POST form alike)
        s.route("/smallPackage/smallAnchorList", r::smallAnchorList);
        s.route("/smallPackage/getRandomQuestion", r::randomQuestion);
        s.route("/activity/isRecharge", q -> r.isRecharge(q.need("uid")));
        s.route("/q100/switchs", q -> {
            q.str("uid");
            return r.switchs(q.need("posi"));
        });
        // sign-in
        s.route("/login/touristLogin", r::touristLogin);
        s.route("/login/platformLogin", r::platformLogin);
        s.route("/login/checkToken", q -> obj("valid", r.tokenValid(q)));
        s.route("/login/refreshToken", r::refreshToken);
        s.route("/config/checkUpdate", r::checkUpdate);
        // start-up popups (uid, v)
        s.route("/activity/activeInfo", q -> r.activeInfo(q.need("uid")));
        s.route("/maotai/guideInfo", q -> r.maotaiGuide(q.need("uid")));
        s.route("/config/giftType", q -> r.setting(q.need("uid"), "type", "giftType"));
        s.route("/config/allowEmulator", q -> r.setting(q.need("uid"), "allow", "allowEmulator"));
        s.route("/config/privacyTime", q -> r.setting(q.need("uid"), "time", "privacyUpdateTime"));
        s.route("/config/appConfig", q -> r.setting(q.need("uid"), "config", "appConfig"));
        // daily sign-in, tasks
        s.route("/sign/signInfo", q -> r.signInfo(q.need("uid")));
        s.route("/sign/signIn", r::signIn);
        s.route("/task/list", r::tasks);
        // dressing up
        s.route("/dress/center", r::dressCenter);
        s.route("/dress/categories", r::dressCategories);
        s.route("/dress/list", r::dressList);
        // fan group chat
        s.route("/group/chatInfo", r::chatInfo);
        // live rooms
        s.route("/live/liveList", q -> r.rooms(q.need("uid"), q.need("tag")));
        s.route("/live/rwLiveList", q -> r.rooms(q.need("uid"), q.need("tag")));
        s.route("/live/newFollowList", q -> r.page(r.rooms(q.need("uid"), "sjtj"), q.num("cpi", 0), q.num("num", 20)));
        s.route("/live/liveGuanzhuList", q -> r.followedRooms(q.need("uid")));
        s.route("/live/homeText", q -> r.texts(q.need("uid")));
        s.route("/live/nearbyList", q -> r.nearby(q.need("uid")));
        s.route("/live/rwNewNearbyList", q -> r.nearby(q.need("uid")));
        s.route("/live/getHotLiveBanner", q -> r.banners(q.need("uid")));
        s.route("/live/enterRoom", r::enterRoom);
        s.route("/live/groupManage", r::groupManage);
        // users
        s.route("/user/getUserInfo", q -> r.userInfo(q.need("uid")));
        s.route("/user/getOrganizeUserType", q -> obj("organize_user_type", r.user(q.need("uid")).getIntValue("organize_user_type")));
        s.route("/user/liveListStatistics", r::statistics);
        s.route("/statistics/buryPoint", q -> r.record("buryPoints", q.need("uid"), "point_id", q.need("point_id")));
        s.route("/user/getHasWxCode", q -> obj("has_wx_code", r.user(q.need("uid")).getBooleanValue("has_wx_code")));
        s.route("/user/getShowWxCode", r::showWxCode);
        s.route("/user/unlockWxCode", r::unlockWxCode);
        s.route("/user/userHomePage", r::homePage);
        s.route("/user/familyAnchorList", r::family);
        s.route("/user/followUser", r::follow);
        s.route("/user/getUinfo", r::uinfo);
        s.route("/user/optionBlackList", r::blackList);
        s.route("/user/reportUser", q -> r.report("user", q.need("uid"), r.user(q.need("targetId")).getString("uid"), q.need("reason")));
        s.route("/user/getMomentThreeBefore", r::lastMoment);
        s.route("/user/uidBindWeiXin", r::bindWeiXin);
        // configuration
        s.route("/config/commonUserConfig", q -> r.userConfig(q.need("uid")));
        s.route("/config/unlockGoldAnchor", r::unlockGold);
        s.route("/config/getUnlockGoldAnchor", q -> pick(r.goldState(q.need("uid")), "times", "hasLockNum"));
        s.route("/config/getUnlockGoldTimes", q -> pick(r.goldState(q.need("uid")), "times", "hasLockNum"));
        s.route("/config/addUserPhone", r::addPhone);
        // guild, room sharing
        s.route("/guild/inviteOrganize", r::invite);
        s.route("/room/wxShareTitle", r::shareTitle);
        s.route("/room/sharecallback", r::roomShared);
        // moments
        s.route("/moment/momentList", r::momentList);
        s.route("/moment/shortVideo", r::shortVideo);
        s.route("/moment/destroy", r::destroy);
        s.route("/moment/momentLike", r::momentLike);
        s.route("/moment/reportMoment", q -> r.report("moment", q.need("uid"), r.moment(q.need("authid")).getString("authid"), q.need("content")));
        s.route("/moment/shareMoment", r::shareMoment);
        s.route("/moment/shareConfirm", r::shareConfirm);
        s.route("/moment/viewCount", r::viewCount);
        s.route("/moment/comment", r::comment);
        s.route("/moment/commentList", r::commentList);
        s.route("/moment/reply", r::reply);
        s.route("/moment/replyList", r::replyList);
        s.route("/moment/delcomment", r::deleteComment);
        s.route("/moment/singmoment", q -> r.momentOut(r.moment(q.need("singleid")), r.user(q.need("uid")).getString("uid")));
        s.route("/moment/singleShortVideo", r::singleVideo);
        s.route("/moment/momentActivity", r::momentActivity);
        s.route("/moment/getUnreadInfo", r::unread);
        s.route("/moment/setRead", r::setRead);
        s.route("/moment/topicList", q -> r.topics(q.need("uid")));

        s.route("/gift/outGiftList", q -> r.gifts(q.need("uid")));
        s.route("/gift/sendOutGift", r::sendOutGift);
    }

    // ---- store helpers ----

    private JSONObject settings() {
        return s.object("settings");
    }

    private JSONObject user(String uid) {
        JSONObject u = s.row("users", "uid", uid);
        if (u == null) throw new Fail(AppServer.UNKNOWN, "用户不存在: " + uid);
        return u;
    }

    private JSONObject moment(String authid) {
        JSONObject m = s.row("moments", "authid", authid);
        if (m == null) throw new Fail(AppServer.UNKNOWN, "动态不存在: " + authid);
        return m;
    }

    private JSONObject comment(String id) {
        JSONObject c = s.row("comments", "id", id);
        if (c == null) throw new Fail(AppServer.UNKNOWN, "评论不存在: " + id);
        return c;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, from.get(k));
        return o;
    }

    private List<JSONObject> rows(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table(table)) out.add((JSONObject) o);
        return out;
    }

    /** The rows of a relation table (uid, target) linking a to b. */
    private boolean linked(String table, String a, String b) {
        for (JSONObject r : rows(table)) {
            if (a.equals(r.getString("uid")) && b.equals(r.getString("target"))) return true;
        }
        return false;
    }

    private int count(String table, String field, String value) {
        int n = 0;
        for (JSONObject r : rows(table)) if (value.equals(r.getString(field))) n++;
        return n;
    }

    private void remove(String table, String field, String value) {
        s.table(table).removeIf(o -> value.equals(((JSONObject) o).getString(field)));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private String nextId(String table, String field, int first) {
        int max = first - 1;
        for (JSONObject r : rows(table)) max = Math.max(max, r.getIntValue(field));
        return String.valueOf(max + 1);
    }

    /** Rows page / page + num of a list (page counts from 0). */
    private <T> List<T> page(List<T> all, int page, int num) {
        if (page < 0 || num <= 0) throw new Fail(AppServer.MISSING, "分页参数不正确");
        int from = Math.min(all.size(), page * num);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
    }

    private void checkApp(Req q) {
        String app = q.need("app");
        if (!app.equals(settings().getString("appId"))) throw new Fail(AppServer.UNKNOWN, "未知的应用: " + app);
    }

    // ---- make friends, accost ----

    /**
     * Anchors open to chat-up, paged by cpi (page index) and num (page size). The GET form (accost list) shows
     * the age in years, the POST form (chat-up list) formats the birth date itself.
     */
    private Object smallAnchorList(Req q) {
        checkApp(q);
        int page = q.num("cpi", 0), num = q.num("num", 10);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : rows("users")) {
            if (!u.getBooleanValue("chat_up")) continue;
            JSONObject a = pick(u, "uid", "nickname", "avatar", "age", "sign", "constellation");
            if ("GET".equals(q.method)) a.put("age", String.valueOf(years(u.getString("age"))));
            out.add(a);
        }
        return page(out, page, num);
    }

    private static int years(String birth) {
        Calendar c = Calendar.getInstance();
        String[] d = birth.split("-");
        int y = c.get(Calendar.YEAR) - Integer.parseInt(d[0]);
        int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        return md < Integer.parseInt(d[1]) * 100 + Integer.parseInt(d[2]) ? y - 1 : y;
    }

    /** The loop-wall questions: every user who has put one up, in random order. */
    private Object randomQuestion(Req q) {
        checkApp(q);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : rows("users")) {
            String question = u.getString("question");
            if (question != null && !question.isEmpty()) out.add(pick(u, "uid", "avatar", "question"));
        }
        Collections.shuffle(out);
        return out;
    }

    // ---- billing, switches, configuration ----

    private Object isRecharge(String uid) {
        user(uid);
        return obj("isRecharge", s.isPaid(uid));
    }

    /** Switches hold for everyone (the login screen asks before anyone is signed in). */
    private Object switchs(String key) {
        Boolean on = settings().getJSONObject("switches").getBoolean(key);
        if (on == null) throw new Fail(AppServer.UNKNOWN, "未知的开关: " + key);
        return obj("isSwitchs", on);
    }

    /** The first activity running today (start..end dates), shown at start; show false when none runs. */
    private Object activeInfo(String uid) {
        user(uid);
        String today = day(0);
        for (JSONObject a : rows("activities")) {
            if (today.compareTo(a.getString("start")) >= 0 && today.compareTo(a.getString("end")) <= 0) {
                JSONObject o = pick(a, "img", "url", "title");
                o.put("show", true);
                return o;
            }
        }
        return obj("show", false);
    }

    /** The 选秀 (MaoTai) event: whether it runs, and buy 1 once the user has left a phone for it (addUserPhone). */
    private Object maotaiGuide(String uid) {
        user(uid);
        return obj("maotaiTune", settings().getBooleanValue("maotaiTune"), "buy", count("phones", "uid", uid) > 0 ? 1 : 0);
    }

    private Object setting(String uid, String name, String key) {
        user(uid);
        return obj(name, settings().get(key));
    }

    private Object userConfig(String uid) {
        user(uid);
        return settings().getJSONObject("userConfig");
    }

    /** Gold-anchor unlocks of a user: unlocks left (times) and slots unlocked (hasLockNum, at most 2). */
    private JSONObject goldState(String uid) {
        user(uid);
        JSONObject g = s.row("goldUnlocks", "uid", uid);
        if (g == null) {
            g = obj("uid", uid, "times", settings().getJSONObject("unlockGold").getIntValue("times"), "hasLockNum", 0);
            s.table("goldUnlocks").add(g);
        }
        return g;
    }

    private Object unlockGold(Req q) {
        JSONObject g = goldState(q.need("uid"));
        int slot = q.num("count", -1);
        if (slot < 1 || slot > 2) throw new Fail(AppServer.MISSING, "解锁位置不正确: " + slot);
        if (g.getIntValue("times") <= 0) throw new Fail(AppServer.REFUSED, "解锁次数已用完");
        g.put("times", g.getIntValue("times") - 1);
        g.put("hasLockNum", Math.max(g.getIntValue("hasLockNum"), slot));
        return null;
    }

    private Object addPhone(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        String phone = q.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(AppServer.REFUSED, "请输入正确的手机号");
        remove("phones", "uid", uid);
        s.table("phones").add(obj("uid", uid, "phone", phone, "init_time", now()));
        return null;
    }

    // ---- sign-in ----

    /** The answer of a login: the user's id and a fresh token (kept with the user). */
    private JSONObject loginModel(JSONObject u, boolean created) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        return obj("uid", u.getString("uid"), "token", u.getString("token"), "room_show_newshell", "",
                "isluckydraw", u.getBooleanValue("isluckydraw"), "openAdolescent", false, "jyInviteInfo", u.get("jyInviteInfo"),
                "newX", created, "newAnchorTJ", false);
    }

    private JSONObject newUser(String nickname, String avatar, int tourist, String openid, String unionid) {
        String uid = nextId("users", "uid", 10001);
        JSONObject u = obj("uid", uid, "nickname", nickname.isEmpty() ? (tourist == 1 ? "游客" : "用户") + uid : nickname,
                "avatar", avatar.isEmpty() ? "{host}/img/avatar.png" : avatar, "sex", "1", "age", "2000-01-01",
                "constellation", "摩羯座", "sign", "", "level", 1, "is_anchor", 0, "manager", false, "member", false,
                "vip", obj("level", "0"), "memberImg", "", "is_tourist", tourist, "is_good_number", false, "adorable", "false",
                "openid", openid, "unionid", unionid, "phone", "", "token", "", "online_status", "在线", "has_wx_code", false,
                "wx_code", "", "question", "", "chat_up", false, "organize_user_type", 0, "family", "", "init_time", now());
        s.table("users").add(u);
        return u;
    }

    /** A tourist account per device (deviceId): made on its first login, signed in again later. */
    private Object touristLogin(Req q) {
        String device = q.opt("deviceId", "");
        JSONObject u = device.isEmpty() ? null : s.row("users", "deviceId", device);
        boolean created = u == null;
        if (created) {
            u = newUser("", "", 1, "", "");
            u.put("deviceId", device);
        }
        return loginModel(u, created);
    }

    /**
     * Platform sign-in by the grant's openid: finds the user or makes one. A grant of an account that may only
     * sign in by phone (phone_only in the store) is refused with code 500, the code LoginActivity explains.
     */
    private Object platformLogin(Req q) {
        String openid = q.need("openid");
        JSONObject u = s.row("users", "openid", openid);
        if (u != null && u.getBooleanValue("phone_only")) {
            throw new Fail(500, "新用户请使用微信或QQ进行首次登录，手机一键登录仅支持已绑定手机号的用户");
        }
        boolean created = u == null;
        if (created) u = newUser(q.opt("nickname", ""), q.opt("avatar", ""), 0, openid, q.opt("unionid", ""));
        return loginModel(u, created);
    }

    private boolean tokenValid(Req q) {
        String token = q.need("token");
        return token.equals(user(q.need("uid")).getString("token"));
    }

    private Object refreshToken(Req q) {
        if (!tokenValid(q)) throw new Fail(401, "登录已失效，请重新登录");
        return loginModel(user(q.need("uid")), false);
    }

    /** The current version offer; hasUpdate when the app's version code (v) is older. */
    private Object checkUpdate(Req q) {
        int current = q.num("v", -1);
        if (current < 0) throw new Fail(AppServer.MISSING, "缺少参数 v");
        JSONObject v = settings().getJSONObject("version").clone();
        v.put("hasUpdate", current < v.getIntValue("versionCode"));
        return v;
    }

    // ---- daily sign-in, tasks ----

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return String.format("%tF", c);
    }

    /** Days signed in a row up to today (or yesterday), whether today is signed, and the 7 day rewards. */
    private Object signInfo(String uid) {
        user(uid);
        boolean today = signed(uid, day(0));
        int run = 0;
        for (int d = today ? 0 : -1; signed(uid, day(d)); d--) run++;
        return obj("days", run, "isSign", today, "rewards", settings().getJSONArray("signRewards"));
    }

    private boolean signed(String uid, String day) {
        for (JSONObject r : rows("signins")) if (uid.equals(r.getString("uid")) && day.equals(r.getString("day"))) return true;
        return false;
    }

    private Object signIn(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        if (signed(uid, day(0))) throw new Fail(AppServer.REFUSED, "今天已经签到过了");
        s.table("signins").add(obj("uid", uid, "day", day(0), "init_time", now()));
        JSONObject info = (JSONObject) signInfo(uid);
        JSONArray rewards = info.getJSONArray("rewards");
        info.put("reward", rewards.get((info.getIntValue("days") - 1) % rewards.size()));
        return info;
    }

    /** The tasks with their state read from the store; num = tasks done. */
    private Object tasks(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        List<JSONObject> list = new ArrayList<>();
        int done = 0;
        for (JSONObject t : rows("tasks")) {
            String kind = t.getString("kind");
            boolean ok = "sign".equals(kind) ? signed(uid, day(0)) : count(kind, "uid", uid) > 0;
            if (ok) done++;
            list.add(obj("id", t.getString("id"), "name", t.getString("name"), "reward", t.getString("reward"), "isDone", ok));
        }
        return obj("num", done, "list", list);
    }

    // ---- dressing up ----

    /** A dress-up as a user sees it: owned ones carry their expiry and whether they are worn. */
    private JSONObject dressOut(JSONObject d, String uid) {
        JSONObject o = pick(d, "id", "type", "img", "mp4", "name", "desctxt", "percent", "is_show_percent");
        JSONObject own = owned(uid, d.getString("id"));
        o.put("expire_time", own == null ? "" : own.getString("expire_time"));
        o.put("onuse", own == null ? 0 : own.getIntValue("onuse"));
        return o;
    }

    private JSONObject owned(String uid, String id) {
        for (JSONObject r : rows("myDressups")) if (uid.equals(r.getString("uid")) && id.equals(r.getString("id"))) return r;
        return null;
    }

    private JSONObject dressup(String id) {
        JSONObject d = s.row("dressups", "id", id);
        if (d == null) throw new Fail(AppServer.UNKNOWN, "装扮不存在: " + id);
        return d;
    }

    private List<JSONObject> dressups(String uid, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows("dressups")) if (value.equals(d.getString(field))) out.add(dressOut(d, uid));
        return out;
    }

    private Object dressCenter(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        return obj("starCard", dressups(uid, "group", "star"), "activity", dressups(uid, "group", "activity"));
    }

    /** The categories of one kind (avatar frames or entry effects) and the first category's dress-ups. */
    private Object dressCategories(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        String kind = q.need("kind");
        List<JSONObject> cates = new ArrayList<>();
        for (JSONObject c : rows("dressCategories")) if (kind.equals(c.getString("kind"))) cates.add(pick(c, "cate_id", "name"));
        if (cates.isEmpty()) throw new Fail(AppServer.UNKNOWN, "未知的装扮类别: " + kind);
        return obj("categoryList", cates, "datalist", kindDressups(uid, kind, cates.get(0).getString("cate_id")));
    }

    /** Category ids repeat across kinds: a category is its kind and id, its items those of the kind's type. */
    private Object dressList(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        String kind = q.need("kind"), cate = q.need("cateId");
        boolean known = false;
        for (JSONObject c : rows("dressCategories")) known |= kind.equals(c.getString("kind")) && cate.equals(c.getString("cate_id"));
        if (!known) throw new Fail(AppServer.UNKNOWN, "未知的装扮类别: " + cate);
        return obj("datalist", kindDressups(uid, kind, cate));
    }

    private List<JSONObject> kindDressups(String uid, String kind, String cate) {
        List<JSONObject> out = new ArrayList<>();
        int type = "enter".equals(kind) ? 2 : 1;
        for (JSONObject d : dressups(uid, "cate_id", cate)) if (d.getIntValue("type") == type) out.add(d);
        return out;
    }

    // ---- fan group chat ----

    /** The anchor's fan group: fans online, whether the asker is the anchor, and whether the group is muted. */
    private Object chatInfo(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        JSONObject anchor = user(q.need("auid"));
        JSONObject group = s.row("groups", "auid", anchor.getString("uid"));
        if (group == null) throw new Fail(AppServer.UNKNOWN, "粉丝群不存在: " + anchor.getString("uid"));
        int online = 0;
        for (JSONObject f : rows("follows")) {
            if (anchor.getString("uid").equals(f.getString("target")) && "在线".equals(user(f.getString("uid")).getString("online_status"))) online++;
        }
        return obj("online", String.valueOf(online), "is_anchor", uid.equals(anchor.getString("uid")) ? 1 : 0,
                "nowords", group.getIntValue("nowords"), "groupName", group.getString("name"));
    }

    // ---- live rooms ----

    private JSONObject roomOf(String hostUid) {
        JSONObject r = s.row("rooms", "uid", hostUid);
        if (r == null) throw new Fail(AppServer.UNKNOWN, "房间不存在: " + hostUid);
        return r;
    }

    private JSONObject liveModel(JSONObject r) {
        JSONObject host = user(r.getString("uid"));
        JSONObject m = pick(r, "avRoomId", "secret", "online_live", "cover", "coverFrame", "lbs", "red_package_num",
                "is_on_pk", "room_type", "is_activity", "is_push", "watchCount", "accompanyDay", "smallSteamurl");
        m.put("host", obj("uid", host.getString("uid"), "avatar", host.getString("avatar"), "username", host.getString("nickname")));
        if (!r.getBooleanValue("secret")) m.put("steamurl", r.getString("steamurl"));
        return m;
    }

    /** Live rooms first, then the others, each in store order. */
    private List<JSONObject> liveModels(List<JSONObject> rooms) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rooms) if ("1".equals(r.getString("online_live"))) out.add(liveModel(r));
        for (JSONObject r : rooms) if (!"1".equals(r.getString("online_live"))) out.add(liveModel(r));
        return out;
    }

    private List<JSONObject> rooms(String uid, String tag) {
        user(uid);
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject r : rows("rooms")) if (r.getJSONArray("tags").contains(tag)) in.add(r);
        return liveModels(in);
    }

    private Object followedRooms(String uid) {
        user(uid);
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject r : rows("rooms")) if (linked("follows", uid, r.getString("uid"))) in.add(r);
        return liveModels(in);
    }

    private Object texts(String uid) {
        user(uid);
        return s.table("homeTexts");
    }

    private Object banners(String uid) {
        user(uid);
        return s.table("banners");
    }

    /** Nearby anchors and their rooms, nearest first (distance in km kept with each room). */
    private Object nearby(String uid) {
        user(uid);
        List<JSONObject> in = rows("rooms");
        in.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        List<JSONObject> anchors = new ArrayList<>();
        for (JSONObject r : in) {
            JSONObject m = liveModel(r);
            anchors.add(obj("host", m.get("host"), "lbs", m.get("lbs"), "distance", r.getString("distance")));
        }
        return obj("anchors", anchors, "list", liveModels(in));
    }

    /** Entering a room: the viewer must not be on the anchor's blacklist, the anchor must be live, a secret room needs its password (managers send "1"). */
    private Object enterRoom(Req q) {
        JSONObject room = roomOf(q.need("hostUid"));
        if (!room.getString("avRoomId").equals(q.need("avRoomId"))) throw new Fail(AppServer.UNKNOWN, "房间不存在: " + q.need("avRoomId"));
        JSONObject viewer = user(q.need("uid"));
        String secret = q.str("secret");
        if (room.getJSONArray("blacklist").contains(viewer.getString("uid"))) throw new Fail(AppServer.REFUSED, "你已被主播拉黑");
        if (!"1".equals(room.getString("online_live"))) throw new Fail(AppServer.REFUSED, "主播已下播");
        if (room.getBooleanValue("secret") && !(viewer.getBooleanValue("manager") && "1".equals(secret))
                && !room.getString("password").equals(secret)) {
            throw new Fail(AppServer.REFUSED, "房间密码错误");
        }
        room.put("watchCount", String.valueOf(room.getIntValue("watchCount") + 1));
        return obj("steamurl", room.getString("steamurl"));
    }

    /** Only the blacklist search is asked: countNum 1 when the user is on the anchor's room blacklist. */
    private Object groupManage(Req q) {
        JSONObject room = roomOf(q.need("auid"));
        String uid = user(q.need("uid")).getString("uid");
        if (!"blacklist".equals(q.need("type")) || !"search".equals(q.need("action"))) {
            throw new Fail(AppServer.UNKNOWN, "不支持的操作: " + q.need("type") + "/" + q.need("action"));
        }
        return obj("countNum", room.getJSONArray("blacklist").contains(uid) ? 1 : 0);
    }

    // ---- gifts given outside rooms ----

    private Object gifts(String uid) {
        user(uid);
        return rows("gifts");
    }

    /** A gift to a user (type "2": on moment authid): paid from the sender's gold, adding its heat to the moment. */
    private Object sendOutGift(Req q) {
        JSONObject u = user(q.need("uid"));
        JSONObject target = user(q.need("targetId"));
        JSONObject gift = s.row("gifts", "id", q.need("giftId"));
        if (gift == null) throw new Fail(AppServer.UNKNOWN, "礼物不存在: " + q.need("giftId"));
        if (u.getString("uid").equals(target.getString("uid"))) throw new Fail(AppServer.REFUSED, "不能给自己赠送礼物");
        int price = gift.getIntValue("price");
        if (u.getIntValue("gold") < price) throw new Fail(AppServer.REFUSED, "金币不足");
        u.put("gold", u.getIntValue("gold") - price);
        String type = q.need("type"), authid = "";
        if ("2".equals(type)) {
            JSONObject m = moment(q.need("authid"));
            authid = m.getString("authid");
            m.put("gift_num", m.getIntValue("gift_num") + 1);
            m.put("heat_num", String.valueOf(Integer.parseInt(m.getString("heat_num")) + gift.getIntValue("heat")));
        }
        s.table("giftRecords").add(obj("uid", u.getString("uid"), "target", target.getString("uid"), "type", type,
                "authid", authid, "giftId", gift.getString("id"), "init_time", now()));
        return obj("result", obj("addHeat", gift.getString("heat")), "bean", gift);
    }

    // ---- users ----

    private Object userInfo(String uid) {
        JSONObject u = user(uid);
        JSONObject o = pick(u, "uid", "nickname", "avatar", "age", "is_tourist", "manager", "member", "vip", "sex",
                "is_good_number", "memberImg", "level", "adorable");
        o.put("concern", String.valueOf(count("follows", "uid", uid)));
        o.put("fans", String.valueOf(count("follows", "target", uid)));
        o.put("uidBindWeiXin", !u.getString("openid").isEmpty());
        return o;
    }

    private Object statistics(Req q) {
        return record("statistics", user(q.need("uid")).getString("uid"), "type", q.need("type"), "posi", q.need("posi"));
    }

    /** Appends a row (uid, the given fields, time) to a table of counted events (bury points come before sign-in too). */
    private Object record(String table, String uid, String... kv) {
        JSONObject row = obj("uid", uid);
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        row.put("init_time", now());
        s.table(table).add(row);
        return null;
    }

    /** The WeChat code of uid as myUid sees it: only once myUid has unlocked it (or it is their own). */
    private Object showWxCode(Req q) {
        JSONObject target = user(q.need("uid"));
        String me = user(q.need("myUid")).getString("uid");
        if (!target.getBooleanValue("has_wx_code")) throw new Fail(AppServer.REFUSED, "对方未设置微信号");
        boolean open = me.equals(target.getString("uid")) || linked("unlocks", me, target.getString("uid"));
        return obj("is_unlock", open, "wx_code", open ? target.getString("wx_code") : "");
    }

    /** myUid unlocks uid's WeChat code; only a paid user may. */
    private Object unlockWxCode(Req q) {
        String target = user(q.need("uid")).getString("uid");
        String me = user(q.need("myUid")).getString("uid");
        if (!s.isPaid(me)) throw new Fail(AppServer.REFUSED, "未付费");
        if (!linked("unlocks", me, target)) s.table("unlocks").add(obj("uid", me, "target", target));
        return null;
    }

    private Object homePage(Req q) {
        JSONObject u = user(q.need("uid"));
        String me = user(q.need("myUid")).getString("uid");
        JSONObject o = pick(u, "uid", "avatar", "nickname", "sign", "age", "online_status");
        o.put("sex", "2".equals(u.getString("sex")) ? "女" : "男");
        o.put("myconcern", linked("follows", me, u.getString("uid")));
        return o;
    }

    private Object family(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : rows("users")) if (uid.equals(u.getString("family"))) out.add(pick(u, "uid", "nickname", "avatar"));
        return out;
    }

    /** follow / cancel: isData tells whether the state changed; a medal comes with the follow that reaches settings.followMedalCount. */
    private Object follow(Req q) {
        String me = user(q.need("uid")).getString("uid");
        String target = user(q.need("targetId")).getString("uid");
        if (me.equals(target)) throw new Fail(AppServer.REFUSED, "不能关注自己");
        boolean before = linked("follows", me, target), medal = false;
        String action = q.need("action");
        if ("follow".equals(action)) {
            if (!before) {
                s.table("follows").add(obj("uid", me, "target", target, "init_time", now()));
                medal = count("follows", "uid", me) == settings().getIntValue("followMedalCount");
            }
        } else if ("cancel".equals(action)) {
            s.table("follows").removeIf(o -> me.equals(((JSONObject) o).getString("uid")) && target.equals(((JSONObject) o).getString("target")));
        } else {
            throw new Fail(AppServer.UNKNOWN, "未知的操作: " + action);
        }
        return obj("isData", before != linked("follows", me, target), "isYaMedals", medal);
    }

    private Object uinfo(Req q) {
        JSONObject u = user(q.need("uid"));
        String me = user(q.need("myUid")).getString("uid");
        return obj("nickname", u.getString("nickname"), "isMyconcern", linked("follows", me, u.getString("uid")));
    }

    private Object blackList(Req q) {
        String me = user(q.need("uid")).getString("uid");
        String target = user(q.need("targetId")).getString("uid");
        if (me.equals(target)) throw new Fail(AppServer.REFUSED, "不能拉黑自己");
        boolean black = linked("blacklist", me, target);
        String option = q.need("option");
        if ("add".equals(option)) {
            if (!black) s.table("blacklist").add(obj("uid", me, "target", target, "init_time", now()));
        } else if ("cancel".equals(option)) {
            s.table("blacklist").removeIf(o -> me.equals(((JSONObject) o).getString("uid")) && target.equals(((JSONObject) o).getString("target")));
        } else if (!"check".equals(option)) {
            throw new Fail(AppServer.UNKNOWN, "未知的操作: " + option);
        }
        return obj("isBlack", linked("blacklist", me, target));
    }

    private Object report(String kind, String uid, String target, String reason) {
        user(uid);
        s.table("reports").add(obj("kind", kind, "uid", uid, "target", target, "reason", reason, "init_time", now()));
        return null;
    }

    /** The user's latest approved moment (none: moment null) and whether the user is an anchor. */
    private Object lastMoment(Req q) {
        JSONObject u = user(q.need("uid"));
        JSONObject last = null;
        for (JSONObject m : rows("moments")) {
            if (m.getString("uid").equals(u.getString("uid")) && m.getIntValue("status") == 2
                    && (last == null || m.getLongValue("init_time") > last.getLongValue("init_time"))) last = m;
        }
        return obj("moment", last == null ? null : obj("id", last.getString("authid"), "content", last.getString("content")),
                "isAnchor", u.getIntValue("is_anchor") == 1);
    }

    private Object bindWeiXin(Req q) {
        JSONObject u = user(q.need("uid"));
        String openid = q.need("openid");
        JSONObject owner = s.row("users", "openid", openid);
        if (owner != null && owner != u) throw new Fail(AppServer.REFUSED, "该微信已绑定其他账号");
        u.put("openid", openid);
        u.put("unionid", q.str("unionid"));
        u.put("is_tourist", 0);
        return null;
    }

    // ---- guild, sharing ----

    private Object invite(Req q) {
        JSONObject me = user(q.need("uid"));
        String peer = user(q.need("peer")).getString("uid");
        if (me.getIntValue("organize_user_type") == 0) throw new Fail(AppServer.REFUSED, "只有公会长可以邀请");
        if (peer.equals(me.getString("uid"))) throw new Fail(AppServer.REFUSED, "不能邀请自己");
        s.table("invites").add(obj("uid", me.getString("uid"), "target", peer, "organize_id", me.getString("organize_id"), "init_time", now()));
        return pick(me, "organize_id", "organize_name");
    }

    private Object shareTitle(Req q) {
        JSONObject share = settings().getJSONObject("share").getJSONObject(q.need("type"));
        if (share == null) throw new Fail(AppServer.UNKNOWN, "未知的分享类型: " + q.need("type"));
        String nickname = user(q.need("uid")).getString("nickname");
        return obj("title", share.getString("title").replace("{nickname}", nickname),
                "desc", share.getString("desc").replace("{nickname}", nickname), "shareUrl", share.getString("shareUrl"));
    }

    /** A live room shared: recorded; the share that reaches settings.shareMedalCount wins a medal. */
    private Object roomShared(Req q) {
        String host = user(q.need("auid")).getString("uid");
        String me = user(q.need("uid")).getString("uid");
        s.table("shares").add(obj("kind", "live", "uid", me, "target", host, "init_time", now()));
        int n = 0;
        for (JSONObject r : rows("shares")) if ("live".equals(r.getString("kind")) && me.equals(r.getString("uid"))) n++;
        return obj("yaMedals", n == settings().getIntValue("shareMedalCount"));
    }

    // ---- moments ----

    /** A moment as a viewer sees it: author, live state, the viewer's like and follow. */
    private JSONObject momentOut(JSONObject m, String viewer) {
        JSONObject o = m.clone();
        o.remove("is_fine");
        JSONObject author = user(m.getString("uid"));
        o.put("avatar", author.getString("avatar"));
        o.put("nickname", author.getString("nickname"));
        o.put("sex", "2".equals(author.getString("sex")) ? "女" : "男");
        JSONObject room = s.row("rooms", "uid", author.getString("uid"));
        o.put("on_live", room != null && "1".equals(room.getString("online_live")));
        o.put("is_like", linked("likes", viewer, m.getString("authid")));
        o.put("isfollow", linked("follows", viewer, author.getString("uid")));
        return o;
    }

    /** A page after lastId (or page * size when lastId is empty or "0"); last_id "-1" at the end. */
    private Object lastIdPage(List<JSONObject> list, String lastId, int page, String viewer) {
        int size = settings().getIntValue("momentPageSize"), from = page * size;
        if (!lastId.isEmpty() && !"0".equals(lastId)) {
            from = -1;
            for (int i = 0; i < list.size(); i++) if (lastId.equals(list.get(i).getString("authid"))) from = i + 1;
            if (from < 0) throw new Fail(AppServer.UNKNOWN, "动态不存在: " + lastId);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
            out.add(momentOut(m, viewer));
        }
        String last = from + size < list.size() ? out.get(out.size() - 1).getString("authid") : "-1";
        return obj("list", out, "last_id", last, "is_fake", false);
    }

    /**
     * Approved moments (and the viewer's own), filtered, top ones first, then by the order key (heat_num for the
     * "hot" list, like_num for a topic sorted "hot", else newest first).
     */
    private List<JSONObject> moments(String viewer, String muid, String singleid, String topicId, String topicName,
                                     boolean fine, boolean follow, boolean videos, String order) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : rows("moments")) {
            if (m.getIntValue("status") != 2 && !viewer.equals(m.getString("uid"))) continue;
            if (!muid.isEmpty() && !muid.equals(m.getString("uid"))) continue;
            if (!singleid.isEmpty() && !singleid.equals(m.getString("authid"))) continue;
            if (!topicId.isEmpty() && !Arrays.asList(m.getString("topic_id").split(",")).contains(topicId)) continue;
            if (!topicName.isEmpty() && !Arrays.asList(m.getString("topic_name").split(",")).contains(topicName)) continue;
            if (fine && !m.getBooleanValue("is_fine")) continue;
            if (follow && !linked("follows", viewer, m.getString("uid"))) continue;
            if (videos && !"2".equals(m.getString("mine_type"))) continue;
            list.add(m);
        }
        list.sort((a, b) -> {
            int top = Boolean.compare(b.getBooleanValue("top"), a.getBooleanValue("top"));
            if (top != 0) return top;
            if (order != null) {
                int h = Integer.compare(b.getIntValue(order), a.getIntValue(order));
                if (h != 0) return h;
            }
            return Long.compare(b.getLongValue("init_time"), a.getLongValue("init_time"));
        });
        return list;
    }

    /** fromType "hot", "new" or "follow" (authors the viewer follows); topicSort "hot" or "new". */
    private Object momentList(Req q) {
        String viewer = user(q.need("uid")).getString("uid");
        String muid = q.opt("muid", "");
        if (!muid.isEmpty()) user(muid);
        String from = q.opt("fromType", "");
        String order = "hot".equals(from) ? "heat_num" : "hot".equals(q.opt("topicSort", "")) ? "like_num" : null;
        List<JSONObject> list = moments(viewer, muid, q.opt("singleid", ""), q.opt("topicId", ""), q.opt("topicName", ""),
                "1".equals(q.opt("isFine", "")), "follow".equals(from), false, order);
        return lastIdPage(list, q.opt("lastId", ""), q.num("page", 0), viewer);
    }

    private Object shortVideo(Req q) {
        String viewer = user(q.need("uid")).getString("uid");
        return lastIdPage(moments(viewer, "", "", "", "", false, false, true, null), q.opt("lastId", ""), 0, viewer);
    }

    private Object singleVideo(Req q) {
        JSONObject m = moment(q.need("authid"));
        if (!"2".equals(m.getString("mine_type"))) throw new Fail(AppServer.UNKNOWN, "不是视频动态: " + m.getString("authid"));
        return momentOut(m, user(q.need("uid")).getString("uid"));
    }

    private Object destroy(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        JSONObject m = moment(q.need("id"));
        if (!uid.equals(m.getString("uid"))) throw new Fail(AppServer.REFUSED, "只能删除自己的动态");
        String authid = m.getString("authid");
        for (JSONObject c : rows("comments")) if (authid.equals(c.getString("authid"))) remove("replies", "comment_id", c.getString("id"));
        remove("comments", "authid", authid);
        s.table("likes").removeIf(o -> authid.equals(((JSONObject) o).getString("target")));
        s.table("moments").remove(m);
        return null;
    }

    /** type 1 likes, any other type takes the like back. */
    private Object momentLike(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        JSONObject m = moment(q.need("authid"));
        String authid = m.getString("authid");
        boolean liked = linked("likes", uid, authid), like = q.num("type", -1) == 1;
        if (like && !liked) {
            s.table("likes").add(obj("uid", uid, "target", authid, "init_time", now()));
            m.put("like_num", m.getIntValue("like_num") + 1);
        } else if (!like && liked) {
            s.table("likes").removeIf(o -> uid.equals(((JSONObject) o).getString("uid")) && authid.equals(((JSONObject) o).getString("target")));
            m.put("like_num", m.getIntValue("like_num") - 1);
        }
        return obj("is_like", like, "like_num", m.getIntValue("like_num"));
    }

    /** Only approved moments can be shared; the share is counted and given a code for its confirmation. */
    private Object shareMoment(Req q) {
        JSONObject u = user(q.need("uid"));
        JSONObject m = moment(q.need("authid"));
        if (m.getIntValue("status") != 2) throw new Fail(AppServer.REFUSED, "动态审核通过后才能分享");
        String code = UUID.randomUUID().toString().replace("-", "");
        s.table("shares").add(obj("kind", "moment", "uid", u.getString("uid"), "target", m.getString("authid"), "authRandStr", code,
                "confirmed", false, "init_time", now()));
        m.put("share_num", m.getIntValue("share_num") + 1);
        JSONObject t = settings().getJSONObject("share").getJSONObject("moment");
        String author = user(m.getString("uid")).getString("nickname");
        return obj("title", t.getString("title").replace("{nickname}", author), "desc", m.getString("content"),
                "avatar", user(m.getString("uid")).getString("avatar"), "authRandStr", code);
    }

    private Object shareConfirm(Req q) {
        String uid = q.need("uid"), authid = q.need("authid"), code = q.need("authRandStr");
        JSONObject m = moment(authid);
        for (JSONObject r : rows("shares")) {
            if (code.equals(r.getString("authRandStr")) && uid.equals(r.getString("uid")) && authid.equals(r.getString("target"))) {
                r.put("confirmed", true);
                return obj("share_num", m.getIntValue("share_num"));
            }
        }
        throw new Fail(AppServer.REFUSED, "分享校验失败");
    }

    private Object viewCount(Req q) {
        List<JSONObject> seen = new ArrayList<>();
        for (String id : q.need("authids").split(",")) if (!id.trim().isEmpty()) seen.add(moment(id.trim()));
        for (JSONObject m : seen) m.put("view_num", String.valueOf(m.getIntValue("view_num") + 1));
        return null;
    }

    private JSONObject commentOut(JSONObject c) {
        JSONObject o = c.clone();
        JSONObject u = user(c.getString("uid"));
        o.put("nickname", u.getString("nickname"));
        o.put("avatar", u.getString("avatar"));
        return o;
    }

    /** A comment counts on the moment and adds 1 to its heat, as the comment dialog reports. */
    private Object comment(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        JSONObject m = moment(q.need("authid"));
        JSONObject c = obj("id", nextId("comments", "id", 7001), "authid", m.getString("authid"), "uid", uid,
                "content", q.need("content"), "type", q.str("type"), "init_time", now());
        s.table("comments").add(c);
        m.put("comment_num", m.getIntValue("comment_num") + 1);
        m.put("heat_num", String.valueOf(Integer.parseInt(m.getString("heat_num")) + 1));
        return commentOut(c);
    }

    /** Comments of a moment, newest first, paged by cpi; total is the moment's comment count. */
    private Object commentList(Req q) {
        user(q.need("uid"));
        JSONObject m = moment(q.need("authid"));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : rows("comments")) if (m.getString("authid").equals(c.getString("authid"))) all.add(c);
        all.sort((a, b) -> Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : page(all, q.num("cpi", 0), settings().getIntValue("commentPageSize"))) out.add(commentOut(c));
        return obj("total", all.size(), "list", out);
    }

    private Object reply(Req q) {
        String uid = user(q.need("uid")).getString("uid");
        JSONObject c = comment(q.need("id"));
        JSONObject r = obj("id", nextId("replies", "id", 9001), "comment_id", c.getString("id"), "uid", uid,
                "content", q.need("content"), "init_time", now());
        s.table("replies").add(r);
        return commentOut(r);
    }

    /** Replies of a comment, oldest first, paged by cpi. */
    private Object replyList(Req q) {
        user(q.need("uid"));
        String id = comment(q.need("id")).getString("id");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject r : rows("replies")) if (id.equals(r.getString("comment_id"))) all.add(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : page(all, q.num("cpi", 0), settings().getIntValue("commentPageSize"))) out.add(commentOut(r));
        return out;
    }

    /** Deletes a comment (with its replies) or a reply; answers the id and the moment's comment count. */
    private Object deleteComment(Req q) {
        String id = q.need("id");
        JSONObject reply = s.row("replies", "id", id);
        if (reply != null) {
            s.table("replies").remove(reply);
            return obj("id", id, "comment_num", moment(comment(reply.getString("comment_id")).getString("authid")).getIntValue("comment_num"));
        }
        JSONObject c = comment(id);
        JSONObject m = moment(c.getString("authid"));
        remove("replies", "comment_id", id);
        s.table("comments").remove(c);
        m.put("comment_num", m.getIntValue("comment_num") - 1);
        return obj("id", id, "comment_num", m.getIntValue("comment_num"));
    }

    /** Likes and comments others gave the user's moments, newest first. */
    private List<JSONObject> momentNews(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : rows("likes")) {
            JSONObject m = s.row("moments", "authid", l.getString("target"));
            if (m != null && uid.equals(m.getString("uid")) && !uid.equals(l.getString("uid"))) {
                out.add(news("like", l.getString("uid"), m.getString("authid"), "", l.getString("init_time")));
            }
        }
        for (JSONObject c : rows("comments")) {
            JSONObject m = s.row("moments", "authid", c.getString("authid"));
            if (m != null && uid.equals(m.getString("uid")) && !uid.equals(c.getString("uid"))) {
                out.add(news("comment", c.getString("uid"), m.getString("authid"), c.getString("content"), c.getString("init_time")));
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("init_time"), a.getLongValue("init_time")));
        return out;
    }

    private JSONObject news(String type, String from, String authid, String content, String time) {
        JSONObject u = user(from);
        return obj("type", type, "uid", from, "nickname", u.getString("nickname"), "avatar", u.getString("avatar"),
                "authid", authid, "content", content, "init_time", time);
    }

    private Object momentActivity(Req q) {
        return page(momentNews(user(q.need("uid")).getString("uid")), q.num("cpi", 0), settings().getIntValue("commentPageSize"));
    }

    /** News newer than the user's read mark: their count and the latest sender's avatar. */
    private Object unread(Req q) {
        JSONObject u = user(q.need("uid"));
        long read = u.getLongValue("moment_read_at");
        int n = 0;
        String avatar = "";
        for (JSONObject item : momentNews(u.getString("uid"))) {
            if (item.getLongValue("init_time") > read) {
                if (n++ == 0) avatar = item.getString("avatar");
            }
        }
        return obj("num", n, "avatar", avatar);
    }

    private Object topics(String uid) {
        user(uid);
        return s.table("topics");
    }

    private Object setRead(Req q) {
        user(q.need("uid")).put("moment_read_at", now());
        return null;
    }
}

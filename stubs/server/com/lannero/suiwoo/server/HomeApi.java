/*
 * Part of the replacement server (see ReplacementServer): the home screens' endpoints of
 * notes/endpoints.md §4.5 (scheme categories), §4.6 (messages), §4.11 (reward) and §4.13
 * (version, notices), answered from the seed and from what users did.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Scheme categories, notices and privileges, the new-user reward, the app version, my messages. */
class HomeApi {
    /**
     * The actions that make a message for the owner of their target: path, the body's target
     * key, opt_type of the message ("1" like, "2" comment), fun_type ("1" scheme, "2" circle post).
     */
    private static final String[][] ACTIONS = {
            {"/Tourist/Strategy/thumbs_and_collect.html", "pro_id", "1", "1"},
            {"/Tourist/Strategy/strategy_discuss.html", "strategy_id", "2", "1"},
            {"/Tourist/Circle/thumbs_count.html", "circle_id", "1", "2"},
            {"/Tourist/circle/circle_diss_add.html", "sc_id", "2", "2"},
    };

    private final ReplacementServer server;

    HomeApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Strategy/get_strategy_scene.html", true, this::schemeTypes);
        server.on("/Home/Common/ad_lst.html", true, this::notices);
        server.on("/Tourist/Strategy/encourage_user.html", true, this::reward);
        server.on("/Home/Common/is_new_version.html", false, this::version);
        server.on("/Tourist/Msg/get_my_msg.html", true, this::messages);
        server.on("/Tourist/Msg/read_msg.html", true, this::readMessages);
    }

    /** URL_SCHEME_TYPE: the seed's scheme categories with their pictures, and the newest schemes. */
    private Object schemeTypes(JSONObject req) {
        List<JSONObject> schemes = new ArrayList<>(server.table("schemes"));
        JSONObject obj = new JSONObject(true);
        obj.put("cate_lst", server.table("scheme_types"));
        obj.put("strategy_lst", schemes.subList(0, Math.min(3, schemes.size())));
        return obj;
    }

    /**
     * URL_GET_NOTIFICATION: the seed's notices, and the user's privilege deadlines as bought
     * (the user's vip_, bigpic_ and picstorage_deadlinetime, 0 when never bought).
     */
    private Object notices(JSONObject req) {
        JSONObject u = server.user(req.getString("user_id"));
        JSONObject obj = new JSONObject(true);
        obj.put("lst", server.table("notices"));
        for (String key : new String[]{"vip_deadlinetime", "bigpic_deadlinetime", "picstorage_deadlinetime",
                "is_shop_user"}) {
            obj.put(key, u == null ? 0 : u.getLongValue(key));
        }
        int schemeMsgs = 0;
        int circleMsgs = 0;
        for (JSONObject m : unread(req.getString("user_id"))) {
            if ("1".equals(m.getString("fun_type"))) {
                schemeMsgs++;
            } else {
                circleMsgs++;
            }
        }
        obj.put("strategy_num", String.valueOf(schemeMsgs));
        obj.put("circle_num", String.valueOf(circleMsgs));
        return obj;
    }

    /**
     * URL_REWARD_USER: a new user is shown the seed's reward picture once (state "2"); after that
     * the reward counts as claimed (state "3", no picture).
     */
    private Object reward(JSONObject req) {
        JSONObject u = server.user(req.getString("user_id"));
        JSONObject obj = new JSONObject(true);
        if (u == null) {
            throw new ReplacementServer.Failure("用户不存在");
        }
        if ("1".equals(u.getString("reward_shown")) || server.table("rewards").isEmpty()) {
            obj.put("state", "3");
            obj.put("pic", "");
        } else {
            u.put("reward_shown", "1");
            obj.put("state", "2");
            obj.put("pic", server.table("rewards").get(0).getString("pic"));
        }
        return obj;
    }

    /** URL_UPDATE_VERSION: is_new_version "1" when the seed's ver_code is above the app's version_code. */
    private Object version(JSONObject req) {
        JSONObject latest = server.table("version").get(0);
        boolean newer = Integer.parseInt(latest.getString("ver_code").trim())
                > Integer.parseInt(req.getString("version_code").trim());
        JSONObject obj = new JSONObject(true);
        obj.putAll(latest);
        obj.put("is_new_version", newer ? "1" : "0");
        return obj;
    }

    /** URL_SCHEME_MSG_LIST: the likes and comments others made on my schemes and circle posts. */
    private Object messages(JSONObject req) {
        JSONObject obj = new JSONObject(true);
        obj.put("lst", unread(req.getString("user_id")));
        return obj;
    }

    /** URL_DELETMESG: opttype "1" reads one message (m_id), "2" all; answers the rest. */
    private Object readMessages(JSONObject req) {
        String userId = req.getString("user_id");
        for (JSONObject m : unread(userId)) {
            if ("2".equals(req.getString("opttype")) || m.getString("m_id").equals(req.getString("m_id"))) {
                JSONObject read = new JSONObject(true);
                read.put("user_id", userId);
                read.put("m_id", m.getString("m_id"));
                server.table("messages_read").add(read);
            }
        }
        return messages(req);
    }

    /**
     * The messages of a user not yet read, newest first: one for each like or comment that
     * another signed-in user posted on one of the user's schemes ("schemes" rows) or circle posts
     * ("circles" rows, keyed by sc_id).
     */
    private List<JSONObject> unread(String userId) {
        List<JSONObject> found = new ArrayList<>();
        for (int a = 0; a < ACTIONS.length; a++) {
            String[] action = ACTIONS[a];
            List<JSONObject> posted = server.requests(action[0]);
            for (int i = 0; i < posted.size(); i++) {
                JSONObject req = posted.get(i);
                JSONObject actor = server.me(req);
                boolean like = "1".equals(action[2]);
                if (actor == null || actor.getString("userId").equals(userId)
                        || (like && !"1".equals(req.getString("opt_type")))) {
                    continue;
                }
                boolean scheme = "1".equals(action[3]);
                List<JSONObject> targets = server.where(scheme ? "schemes" : "circles",
                        scheme ? "s_id" : "sc_id", req.getString(action[1]));
                if (targets.isEmpty() || !userId.equals(targets.get(0).getString("user_id"))) {
                    continue;
                }
                String mId = String.valueOf((a + 1) * 100000 + i);
                if (!server.where("messages_read", "m_id", mId).stream()
                        .filter(r -> userId.equals(r.getString("user_id"))).findAny().isPresent()) {
                    found.add(0, message(mId, action, actor, targets.get(0), req));
                }
            }
        }
        return found;
    }

    private JSONObject message(String mId, String[] action, JSONObject actor, JSONObject target,
            JSONObject req) {
        boolean scheme = "1".equals(action[3]);
        String what = ("1".equals(action[2]) ? "赞了" : "评论了") + (scheme ? "你的攻略《" + target.getString("title") + "》"
                : "你的动态");
        JSONObject m = new JSONObject(true);
        m.put("m_id", mId);
        m.put("opt_type", action[2]);
        m.put("fun_type", action[3]);
        m.put("fun_id", scheme ? target.getString("s_id") : "");
        m.put("fun_title", what);
        m.put("sc_id", scheme ? "" : target.getString("sc_id"));
        m.put("circle_id", scheme ? "" : target.getString("sc_id"));
        m.put("sc_des", scheme ? req.getString("des") : target.getString("sc_des"));
        m.put("piclst", scheme ? new ArrayList<>() : target.get("piclst"));
        m.put("thumbs_count", scheme ? target.getString("thumb_count") : String.valueOf(server.where("circle_thumbs",
                "sc_id", target.getString("sc_id")).size()));
        m.put("discuss_count", scheme ? target.getString("discuss_count") : String.valueOf(server.where("circle_comments",
                "sc_id", target.getString("sc_id")).size()));
        m.put("share_link", target.getString("share_link"));
        m.put("user_id", actor.getString("userId"));
        ReplacementServer.putWriter(m, actor);
        m.put("add_datetime", ReplacementServer.now());
        return m;
    }
}

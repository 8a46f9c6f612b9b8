/*
 * Part of the replacement server (see ReplacementServer): the mate trips (结伴) of
 * notes/endpoints.md §4.9, and the members of a chat group (§4.3 URL_GROUP_DETAILS). Each trip has
 * a group in the Hyphenate chat stand-in (same JVM), made when the trip is created; members join
 * and leave it as they join and quit the trip. The older screens' shapes (§4.9 legacy, §5.2) are
 * served too, on the same store: a trip posted by either shows in both.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.lannero.suiwoo.server.ReplacementServer.Failure;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Mate trips ("mates": what URL_MATE_CREATE posted plus sm_id, state, chx_groupno, chx_account,
 * add_datetime) and their members ("mate_members": {sm_id, user_id}; the creator is the first).
 */
class MateApi {
    private static final String STATE_ONGOING = "1";
    private static final String STATE_NOT_STARTED = "2";
    private static final String STATE_FINISHED = "3";
    private static final String STATE_CANCELLED = "4";

    private final ReplacementServer server;

    MateApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Matetrv/matetrv_list.html", true, this::list);
        server.on("/Tourist/Matetrv/matertrv_hot_list.html", true, this::hotList);
        server.on("/Tourist/matetrv/matetrv_detail.html", true, this::details);
        server.on("/Tourist/Matetrv/matetrv_add.html", true, this::create);
        server.on("/Tourist/Matetrv/matetrv_upt.html", true, this::change);
        server.on("/Tourist/Matetrv/matetrv_join.html", true, this::join);
        server.on("/Tourist/Matetrv/matetrv_remove_member.html", true, this::quit);
        server.on("/Tourist/Matetrv/matetrv_finish.html", true, this::finish);
        server.on("/Tourist/matetrv/matetrv_cancle.html", true, this::cancel);
        server.on("/Tourist/Matetrv/metetrv_publish.html", true, this::publish);
        server.on("/Tourist/Matetrv/metetrv_remove_member.html", true, this::quit);
    }

    private static EMGroupManager chat() {
        return EMClient.getInstance().groupManager();
    }

    /**
     * URL_MATE_LIST: matetrv_type "1" the trips that user_id created or joined, else every trip
     * not cancelled; narrowed by cate_id, city, district and search_word; hot_lable "1" keeps
     * the trips that others joined, most members first. Newest first, ten a page.
     */
    private Object list(JSONObject req) {
        if (req.containsKey("user_type")) {
            return legacyList(req);
        }
        List<JSONObject> found = new ArrayList<>();
        boolean mine = "1".equals(req.getString("matetrv_type"));
        String word = req.getString("search_word");
        for (JSONObject mate : mates()) {
            if (mine ? !isMember(mate, req.getString("user_id")) : STATE_CANCELLED.equals(mate.getString("state"))) {
                continue;
            }
            if (!matches(mate, "cate_id", req) || !matches(mate, "position_go_cityid", req)
                    || !matches(mate, "position_go_countyid", req)) {
                continue;
            }
            if (!empty(word) && !(contains(mate, "title", word) || contains(mate, "content", word)
                    || contains(mate, "cate_name", word) || contains(mate, "position_go_cityname", word)
                    || contains(mate, "position_go_countyname", word))) {
                continue;
            }
            found.add(mate);
        }
        if ("1".equals(req.getString("hot_lable"))) {
            found = hot(found);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject mate : found) {
            rows.add(view(mate));
        }
        return ReplacementServer.paged(rows, req.getIntValue("page_no"), "matetrvs");
    }

    /** URL_MATE_HOT: the ten hottest trips still open, for the search page. */
    private Object hotList(JSONObject req) {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject mate : mates()) {
            String state = mate.getString("state");
            if (!STATE_CANCELLED.equals(state) && !STATE_FINISHED.equals(state)) {
                open.add(mate);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject mate : hot(open)) {
            if (rows.size() < 10) {
                rows.add(view(mate));
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("matetrvs", rows);
        return obj;
    }

    /** Trips that someone besides the creator joined, most members first. */
    private List<JSONObject> hot(List<JSONObject> mates) {
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject mate : mates) {
            if (members(mate).size() > 1) {
                hot.add(mate);
            }
        }
        hot.sort(Comparator.comparingInt((JSONObject m) -> members(m).size()).reversed());
        return hot;
    }

    /** URL_MATE_DETAILS: the trip, its members, and is_join "2" when curr_user_id is one. */
    private Object details(JSONObject req) {
        JSONObject mate = mate(req);
        if (req.containsKey("matetrv_id")) {
            return legacyDetails(mate, req.getString("curr_hx_account"));
        }
        JSONObject obj = new JSONObject(true);
        obj.put("is_join", isMember(mate, req.getString("curr_user_id")) ? "2" : "1");
        obj.put("group_users", groupUsers(mate));
        obj.put("matetrv", view(mate));
        return obj;
    }

    /**
     * URL_MATE_CREATE: stores the trip as posted, not started (under way when it starts today),
     * with its creator as the first member and owner of a new chat group.
     */
    private Object create(JSONObject req) {
        if (req.getString("cuser_id") == null && req.getString("tourister_id") != null) {
            // §4.9: the older ReleaseTripMateActivity posts a TravelRoute; its comment is the text.
            req.put("cuser_id", req.getString("tourister_id"));
            req.put("title", req.getString("comm"));
            req.put("content", req.getString("comm"));
        }
        JSONObject owner = server.user(req.getString("cuser_id"));
        if (owner == null) {
            throw new Failure("用户不存在");
        }
        if (empty(req.getString("title"))) {
            throw new Failure("请输入结伴主题");
        }
        if (!number(req.getString("play_start_datetime"))) {
            throw new Failure("请选择截止日期");
        }
        if (!number(req.getString("mate_person_num"))) {
            throw new Failure("请选择结伴人数");
        }
        JSONObject mate = new JSONObject(true);
        mate.putAll(req);
        mate.remove("secsuiwoo");
        String smId = server.newId();
        mate.put("sm_id", smId);
        mate.put("state", STATE_NOT_STARTED);
        startIfDue(mate);
        mate.put("add_datetime", ReplacementServer.now());
        for (String key : new String[]{"content", "head_pic_url", "cate_id", "cate_name", "label_names",
                "position_go_cityid", "position_go_countyid"}) {
            if (mate.getString(key) == null) {
                mate.put(key, "");
            }
        }
        mate.put("position_go_cityname", placeName(mate.getString("position_go_cityid"),
                mate.getString("position_go_cityname")));
        mate.put("position_go_countyname", placeName(mate.getString("position_go_countyid"),
                mate.getString("position_go_countyname")));
        EMGroup group = chat().createGroupFor(owner.getString("hxAccount"), mate.getString("title"));
        mate.put("chx_groupno", group.getGroupId());
        mate.put("chx_account", owner.getString("hxAccount"));
        server.table("mates").add(0, mate);
        addMember(mate, owner);
        JSONObject obj = new JSONObject(true);
        obj.put("sm_id", smId);
        return obj;
    }

    /** URL_MATE_CHANGE_PIC: the creator changes the title, the content or the cover. */
    private Object change(JSONObject req) {
        JSONObject mate = mate(req);
        requireOwner(mate, req, "只有发起人可以编辑结伴");
        for (String key : new String[]{"title", "content", "head_pic_url"}) {
            if (req.getString(key) != null) {
                mate.put(key, req.getString(key));
            }
        }
        return "";
    }

    /**
     * URL_MATE_JOIN: hx_accounts (one, or a comma list) join the trip and its chat group. A user
     * joins alone; members may bring others in, up to mate_person_num.
     */
    private Object join(JSONObject req) {
        JSONObject mate = mate(req);
        requireOpen(mate);
        JSONObject me = server.me(req);
        List<JSONObject> users = accounts(req);
        List<JSONObject> newcomers = new ArrayList<>();
        for (JSONObject u : users) {
            if (!u.getString("userId").equals(me.getString("userId")) && !isMember(mate, me.getString("userId"))) {
                throw new Failure("只有结伴成员可以邀请好友");
            }
            if (!isMember(mate, u.getString("userId"))) {
                newcomers.add(u);
            }
        }
        if (members(mate).size() + newcomers.size() > mate.getIntValue("mate_person_num")) {
            throw new Failure("结伴人数已满");
        }
        for (JSONObject u : newcomers) {
            addMember(mate, u);
        }
        return "";
    }

    /** URL_MATE_QUIT: a member quits, or the creator removes members; the creator stays. */
    private Object quit(JSONObject req) {
        JSONObject mate = mate(req);
        JSONObject me = server.me(req);
        List<JSONObject> users = accounts(req);
        for (JSONObject u : users) {
            if (u.getString("userId").equals(mate.getString("cuser_id"))) {
                throw new Failure("发起人不能退出结伴");
            }
            if (!u.getString("userId").equals(me.getString("userId"))) {
                requireOwner(mate, req, "只有发起人可以移除成员");
            }
        }
        for (JSONObject u : users) {
            server.table("mate_members").removeAll(memberRows(mate, u.getString("userId")));
            chat().removeMember(mate.getString("chx_groupno"), u.getString("hxAccount"));
        }
        return "";
    }

    /** URL_MATE_FINISH: the creator ends the trip (state "3"). */
    private Object finish(JSONObject req) {
        ownOpenMate(req, "只有发起人可以结束结伴").put("state", STATE_FINISHED);
        return "";
    }

    /** metetrv_publish (older screens): the creator starts the trip (state "1", ongoing). */
    private Object publish(JSONObject req) {
        ownOpenMate(req, "只有发起人可以开始行程").put("state", STATE_ONGOING);
        return "";
    }

    /** URL_MATE_CANCEL: the creator cancels the trip (state "4") with the reasons given. */
    private Object cancel(JSONObject req) {
        JSONObject mate = ownOpenMate(req, "只有发起人可以取消结伴");
        mate.put("state", STATE_CANCELLED);
        mate.put("cancle_resone", req.getString("cancle_resone"));
        return "";
    }

    // ---- store ----

    /** The trips, each not started whose start date has come now under way. */
    private List<JSONObject> mates() {
        for (JSONObject mate : server.table("mates")) {
            startIfDue(mate);
        }
        return server.table("mates");
    }

    /** A trip not started gets under way ("1") on its start date: one starting today at once. */
    private static void startIfDue(JSONObject mate) {
        long tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        if (STATE_NOT_STARTED.equals(mate.getString("state")) && mate.getLongValue("play_start_datetime") < tomorrow) {
            mate.put("state", STATE_ONGOING);
        }
    }

    private JSONObject mate(JSONObject req) {
        String smId = req.containsKey("sm_id") ? req.getString("sm_id") : req.getString("matetrv_id");
        JSONObject mate = server.one("mates", "sm_id", smId, "结伴不存在");
        startIfDue(mate);
        return mate;
    }

    /** The request's trip, which the signed-in user created and which is neither finished nor cancelled. */
    private JSONObject ownOpenMate(JSONObject req, String refusal) {
        JSONObject mate = mate(req);
        requireOwner(mate, req, refusal);
        requireOpen(mate);
        return mate;
    }

    private void requireOwner(JSONObject mate, JSONObject req, String refusal) {
        JSONObject me = server.me(req);
        if (me == null || !me.getString("userId").equals(mate.getString("cuser_id"))) {
            throw new Failure(refusal);
        }
    }

    private static void requireOpen(JSONObject mate) {
        if (STATE_FINISHED.equals(mate.getString("state"))) {
            throw new Failure("结伴已结束");
        }
        if (STATE_CANCELLED.equals(mate.getString("state"))) {
            throw new Failure("结伴已取消");
        }
    }

    /** The users named in hx_accounts (a trailing comma is allowed). */
    private List<JSONObject> accounts(JSONObject req) {
        List<JSONObject> users = new ArrayList<>();
        String accounts = req.getString("hx_accounts");
        for (String account : (accounts == null ? "" : accounts).split(",")) {
            if (!account.trim().isEmpty()) {
                users.add(server.one("users", "hxAccount", account.trim(), "用户不存在"));
            }
        }
        if (users.isEmpty()) {
            throw new Failure("请选择成员");
        }
        return users;
    }

    private void addMember(JSONObject mate, JSONObject user) {
        JSONObject row = new JSONObject(true);
        row.put("sm_id", mate.getString("sm_id"));
        row.put("user_id", user.getString("userId"));
        row.put("add_datetime", ReplacementServer.now());
        server.table("mate_members").add(row);
        chat().addMember(mate.getString("chx_groupno"), user.getString("hxAccount"));
    }

    private List<JSONObject> memberRows(JSONObject mate, String userId) {
        return server.where("mate_members", "sm_id", mate.getString("sm_id"), "user_id", userId);
    }

    private List<JSONObject> members(JSONObject mate) {
        return server.where("mate_members", "sm_id", mate.getString("sm_id"));
    }

    private boolean isMember(JSONObject mate, String userId) {
        return userId != null && !memberRows(mate, userId).isEmpty();
    }

    /** The members as UserDetails, creator first. */
    private List<JSONObject> groupUsers(JSONObject mate) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject row : members(mate)) {
            users.add(ReplacementServer.userDetails(server.user(row.getString("user_id"))));
        }
        return users;
    }

    /** A trip as MateDetailsBean: the stored fields, its creator and its members. */
    private JSONObject view(JSONObject mate) {
        JSONObject row = new JSONObject(true);
        row.putAll(mate);
        JSONObject owner = server.user(mate.getString("cuser_id"));
        row.put("cuser_nickname", owner.getString("nickname"));
        row.put("cuser_head_pic_url", owner.getString("avatar"));
        row.put("cuser_vip_grade", owner.getString("vipGrade"));
        List<JSONObject> users = groupUsers(mate);
        row.put("finished_person_num", String.valueOf(users.size()));
        row.put("group_users", users);
        return row;
    }

    // ---- the older screens' shapes (§4.9 legacy, §5.2) ----

    /**
     * Older URL_MATE_LIST (RequestMateList): matetrv_type "2" the trips user_id created or joined
     * (TripMateListFragment), "3" the open trips, narrowed by position_from_countyid and
     * position_go_countyid (SearchMateTripListActivity). Newest first, ten a page from pageno.
     */
    private Object legacyList(JSONObject req) {
        boolean mine = "2".equals(req.getString("matetrv_type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject mate : mates()) {
            if (mine ? !isMember(mate, req.getString("user_id"))
                    : !STATE_NOT_STARTED.equals(mate.getString("state")) && !STATE_ONGOING.equals(mate.getString("state"))
                    || !matches(mate, "position_from_countyid", req) || !matches(mate, "position_go_countyid", req)) {
                continue;
            }
            rows.add(legacyView(mate));
        }
        return ReplacementServer.paged(rows, req.getIntValue("pageno"), "matetrvs");
    }

    /** Older URL_MATE_DETAILS (OrderMateDetails): the trip, its members, is_join "2" for a member. */
    private Object legacyDetails(JSONObject mate, String hxAccount) {
        JSONObject viewer = server.first("users", "hxAccount", hxAccount);
        JSONObject obj = new JSONObject(true);
        obj.put("is_join", viewer != null && isMember(mate, viewer.getString("userId")) ? "2" : "1");
        JSONObject detail = legacyView(mate);
        JSONObject owner = server.user(mate.getString("cuser_id"));
        for (String key : new String[]{"label_ids", "label_names", "cuser_id", "cuser_type", "chx_account", "chx_groupno"}) {
            detail.put(key, mate.getString(key));
        }
        detail.put("comm", mate.getString("content"));
        detail.put("hx_groupname", mate.getString("title"));
        detail.put("hx_account", owner.getString("hxAccount"));
        detail.put("nickname", owner.getString("nickname"));
        detail.put("user_phone", owner.getString("phone"));
        obj.put("matetrvdetail", detail);
        List<JSONObject> mates = new ArrayList<>();
        for (JSONObject row : members(mate)) {
            JSONObject u = server.user(row.getString("user_id"));
            JSONObject member = new JSONObject(true);
            member.put("user_id", u.getString("userId"));
            member.put("user_type", "1");
            member.put("hx_account", u.getString("hxAccount"));
            member.put("nickname", u.getString("nickname"));
            member.put("head_url", u.getString("avatar"));
            member.put("user_phone", u.getString("phone"));
            mates.add(member);
        }
        obj.put("mates", mates);
        return obj;
    }

    /**
     * A trip as the older RequestMateDetails. Their states: "5" published, "4" under way or done,
     * "3" cancelled.
     */
    private JSONObject legacyView(JSONObject mate) {
        JSONObject row = new JSONObject(true);
        row.put("id", mate.getString("sm_id"));
        for (String key : new String[]{"play_start_datetime", "position_from_provincename", "position_from_cityname",
                "position_from_countyname", "position_go_provincename", "position_go_cityname", "position_go_countyname",
                "position_go_viewname", "mate_person_num", "mate_person_sex"}) {
            row.put(key, mate.getString(key) == null ? "" : mate.getString(key));
        }
        int joined = members(mate).size();
        row.put("finished_person_num", String.valueOf(joined));
        row.put("finished_person_percent", String.valueOf(joined * 100 / Math.max(1, mate.getIntValue("mate_person_num"))));
        String state = mate.getString("state");
        row.put("state", STATE_NOT_STARTED.equals(state) ? "5" : STATE_CANCELLED.equals(state) ? "3" : "4");
        row.put("tourister_id", mate.getString("cuser_id"));
        row.put("head_url", server.user(mate.getString("cuser_id")).getString("avatar"));
        row.put("relation_state", "1");
        return row;
    }

    /** The given name, or the seed's name of the city or district with that id. */
    private String placeName(String id, String given) {
        if (!empty(given) || empty(id)) {
            return given == null ? "" : given;
        }
        for (JSONObject city : server.table("cities")) {
            if (id.equals(city.getString("id"))) {
                return city.getString("name");
            }
            for (JSONObject area : city.getJSONArray("areas").toJavaList(JSONObject.class)) {
                if (id.equals(area.getString("id"))) {
                    return area.getString("name");
                }
            }
        }
        return "";
    }

    private static boolean matches(JSONObject mate, String key, JSONObject req) {
        String wanted = req.getString(key);
        return empty(wanted) || wanted.equals(mate.getString(key));
    }

    private static boolean contains(JSONObject mate, String key, String word) {
        String value = mate.getString(key);
        return value != null && value.contains(word.trim());
    }

    private static boolean number(String value) {
        return value != null && value.matches("\\d+");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}

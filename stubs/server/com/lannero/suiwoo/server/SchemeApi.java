/*
 * Part of the replacement server (see ReplacementServer): the scheme endpoints of
 * notes/endpoints.md §4.5. The "schemes" table holds what URL_SCHEME_CREATE posted plus s_id,
 * user_id (author), add_datatime and the counters; the home developer's seeded episode schemes
 * are rows of the same table, in the keys SchemeDetailsBean reads (their blocks under "conlst").
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Schemes: create, edit, delete, lists, details, likes and collects, comments, paying, footprints. */
public class SchemeApi {
    private final ReplacementServer server;

    SchemeApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Strategy/strategy_add_content.html", true, req -> publish(server, req));
        server.on("/Tourist/Strategy/strategy_upt.html", true, this::update);
        server.on("/Tourist/Strategy/strategy_del.html", true, this::delete);
        server.on("/Tourist/Strategy/strategy_list.html", true, this::list);
        server.on("/Tourist/Strategy/strategy_hot_list.html", true, this::hot);
        server.on("/Tourist/Strategy/strategy_detail.html", true, this::details);
        server.on("/Tourist/Strategy/thumbs_and_collect.html", true, this::operate);
        server.on("/Tourist/Strategy/strategy_discuss_list.html", true, this::comments);
        server.on("/Tourist/Strategy/strategy_discuss.html", true, this::addComment);
        server.on("/Tourist/Strategy/strategy_discuss_replay.html", true, this::addReply);
        server.on("/Tourist/Strategy/discuss_del.html", true, this::deleteComment);
        server.on("/Tourist/Strategy/diss_replay_del.html", true, this::deleteReply);
        server.on("/Tourist/Strategy/pay_strategy.html", true, this::pay);
        server.on("/Tourist/circle/turn_strategy_to_circle.html", true, this::forward);
        server.on("/Tourist/Strategy/get_user_area_map.html", true, this::areaMap);
        server.on("/Tourist/Strategy/get_strategy_by_disid.html", true, this::placeSchemes);
        server.on("/Tourist/Strategy/get_foot_record_1.html", true, this::footprints);
        server.on("/Tourist/Strategy/get_foot_line.html", true, this::footLine);
        server.on("/Home/Privilege/picstorage_lst.html", true, this::storedPictures);
    }

    /**
     * URL_SCHEME_CREATE: stores the posted scheme with its author (user_id) and publishes it at
     * once, as there is no reviewer here. Tests call it to put a scheme into the store exactly as
     * the endpoint would; returns the stored row.
     */
    public static JSONObject publish(ReplacementServer server, JSONObject posted) {
        synchronized (server) {
            JSONObject row = new JSONObject(true);
            row.putAll(posted);
            row.remove("secsuiwoo");
            row.put("s_id", server.newId());
            row.put("add_datatime", ReplacementServer.now());
            row.put("state", "0");
            for (String counter : new String[]{"browse_count", "thumb_count", "coll_count", "discuss_count"}) {
                row.put(counter, "0");
            }
            server.table("schemes").add(0, row);
            JSONObject footprint = new JSONObject(true);
            footprint.put("user_id", row.getString("user_id"));
            footprint.put("s_id", row.getString("s_id"));
            footprint.put("position_id", row.getString("position_go_cityid"));
            footprint.put("add_datetime", row.getString("add_datatime"));
            server.table("footprints").add(0, footprint);
            return row;
        }
    }

    /** URL_SCHEME_UPDATE: the author's new title, price, place and blocks replace the old. */
    private Object update(JSONObject req) {
        JSONObject row = scheme(req.getString("s_id"));
        for (String key : req.keySet()) {
            if (!"secsuiwoo".equals(key) && !"s_id".equals(key)) {
                row.put(key, req.get(key));
            }
        }
        if (!"1".equals(req.getString("pay_type"))) {
            row.remove("pay_money");
        }
        return "";
    }

    /** URL_SCHEME_DELETE: the scheme and what hangs on it leave the store. */
    private Object delete(JSONObject req) {
        JSONObject row = scheme(req.getString("s_id"));
        server.table("schemes").remove(row);
        for (String table : new String[]{"scheme_thumbs", "scheme_collects", "scheme_comments", "footprints"}) {
            server.table(table).removeAll(server.where(table, "s_id", row.getString("s_id")));
        }
        return "";
    }

    /** URL_SCHEME_LIST by opt_type (1 all with filters, 2 collected, 3 for a city, 4 authored, 5 bought). */
    private Object list(JSONObject req) {
        String userId = req.getString("user_id");
        String opt = req.getString("opt_type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : server.table("schemes")) {
            String sId = row.getString("s_id");
            boolean keep;
            if ("2".equals(opt)) {
                keep = has("scheme_collects", sId, userId);
            } else if ("4".equals(opt)) {
                keep = Objects.equals(userId, row.getString("user_id")) && matches(row, req.getString("search_word"));
            } else if ("5".equals(opt)) {
                keep = has("scheme_payers", sId, userId);
            } else if ("3".equals(opt)) {
                keep = Objects.equals(req.getString("go_cityid"), row.getString("position_go_cityid"));
            } else {
                keep = same(req, "pay_type", payType(row))
                        && same(req, "cate_id", row.getString("cate_id"))
                        && same(req, "go_cityid", row.getString("position_go_cityid"))
                        && same(req, "go_areaid", row.getString("position_go_countyid"))
                        && labelled(row, req.getString("sml_id"))
                        && matches(row, req.getString("search_word"));
            }
            if (keep) {
                found.add(item(row, userId));
            }
        }
        return ReplacementServer.paged(found, req.getIntValue("page_no"), "strategy_lst");
    }

    /** URL_SCHEME_HOT: the most liked schemes. */
    private Object hot(JSONObject req) {
        JSONObject me = server.me(req);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : server.table("schemes")) {
            found.add(item(row, me == null ? null : me.getString("userId")));
        }
        found.sort((a, b) -> b.getIntValue("thumb_count") - a.getIntValue("thumb_count"));
        JSONObject obj = new JSONObject(true);
        obj.put("strategy_lst", found.subList(0, Math.min(10, found.size())));
        return obj;
    }

    /** URL_SCHEME_DETAILS: the scheme as the viewer sees it, its blocks and its payers; counts a view. */
    private Object details(JSONObject req) {
        JSONObject row = scheme(req.getString("s_id"));
        row.put("browse_count", String.valueOf(row.getIntValue("browse_count") + 1));
        JSONObject obj = new JSONObject(true);
        obj.put("strategy_detail", item(row, req.getString("user_id")));
        obj.put("conlst", blocks(row));
        List<JSONObject> payers = new ArrayList<>();
        for (JSONObject p : server.where("scheme_payers", "s_id", row.getString("s_id"))) {
            JSONObject u = server.user(p.getString("user_id"));
            JSONObject payer = new JSONObject(true);
            payer.put("user_id", p.getString("user_id"));
            payer.put("nickname", u == null ? "" : u.getString("nickname"));
            payer.put("avatar", u == null ? "" : u.getString("avatar"));
            payer.put("hx_account", u == null ? "" : u.getString("hxAccount"));
            payers.add(payer);
        }
        obj.put("paylog", payers);
        return obj;
    }

    /** URL_SCHEME_OPERATE: opt 1/2 like or unlike, 3/4 collect or uncollect; the counters follow. */
    private Object operate(JSONObject req) {
        JSONObject row = scheme(req.getString("pro_id"));
        String userId = req.getString("user_id");
        String opt = req.getString("opt_type");
        String table = "1".equals(opt) || "2".equals(opt) ? "scheme_thumbs" : "scheme_collects";
        String counter = "scheme_thumbs".equals(table) ? "thumb_count" : "coll_count";
        boolean on = "1".equals(opt) || "3".equals(opt);
        boolean had = has(table, row.getString("s_id"), userId);
        if (on && !had) {
            server.table(table).add(relation(row.getString("s_id"), userId));
        } else if (!on && had) {
            server.table(table).removeAll(server.where(table, "s_id", row.getString("s_id"), "user_id", userId));
        }
        row.put(counter, String.valueOf(server.where(table, "s_id", row.getString("s_id")).size()));
        return "";
    }

    /** URL_SCHEME_COMMENT_LIST: a scheme's comments, newest first, each with its replies. */
    private Object comments(JSONObject req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : server.where("scheme_comments", "s_id", req.getString("strategy_id"))) {
            JSONObject comment = new JSONObject(true);
            comment.putAll(c);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject r : server.where("scheme_replies", "strategy_discuss_id", c.getString("sd_id"))) {
                replies.add(withUser(r));
            }
            comment.put("replay", replies);
            found.add(withUser(comment));
        }
        return ReplacementServer.paged(found, req.getIntValue("page_no"), "strategy_dis_lst");
    }

    /** URL_SCHEME_COMMENT_ADD: a new comment (sd_id) on strategy_id; the scheme's count follows. */
    private Object addComment(JSONObject req) {
        JSONObject row = scheme(req.getString("strategy_id"));
        if (empty(req.getString("des"))) {
            throw new ReplacementServer.Failure("评论内容不能为空");
        }
        JSONObject c = new JSONObject(true);
        c.put("sd_id", server.newId());
        c.put("s_id", row.getString("s_id"));
        c.put("strategy_id", row.getString("s_id"));
        c.put("user_id", req.getString("user_id"));
        c.put("des", req.getString("des"));
        c.put("add_datetime", ReplacementServer.now());
        server.table("scheme_comments").add(0, c);
        countComments(row);
        return withUser(c);
    }

    /** URL_SCHEME_COMMENT_REPLY: a reply (sdr_id) to the comment strategy_discuss_id. */
    private Object addReply(JSONObject req) {
        server.one("scheme_comments", "sd_id", req.getString("strategy_discuss_id"), "评论已删除");
        JSONObject r = new JSONObject(true);
        r.put("sdr_id", server.newId());
        r.put("strategy_discuss_id", req.getString("strategy_discuss_id"));
        r.put("user_id", req.getString("user_id"));
        r.put("des", req.getString("des"));
        r.put("add_datetime", ReplacementServer.now());
        server.table("scheme_replies").add(r);
        return withUser(r);
    }

    /** URL_SCHEME_COMMENT_DEL: the signed-in user's own comment and its replies go. */
    private Object deleteComment(JSONObject req) {
        for (JSONObject c : server.where("scheme_comments", "sd_id", req.getString("sd_id"))) {
            mine(req, c);
            server.table("scheme_comments").remove(c);
            server.table("scheme_replies").removeAll(server.where("scheme_replies", "strategy_discuss_id",
                    c.getString("sd_id")));
            countComments(scheme(c.getString("s_id")));
        }
        return "";
    }

    /** URL_SCHEME_COMMENT_DEL_REPLY: the signed-in user's own reply goes. */
    private Object deleteReply(JSONObject req) {
        for (JSONObject r : server.where("scheme_replies", "sdr_id", req.getString("sdr_id"))) {
            mine(req, r);
            server.table("scheme_replies").remove(r);
        }
        return "";
    }

    /**
     * URL_SCHEME_PAY: coil coins go from the payer to the author; the payer joins the scheme's
     * payers. A short balance answers no_money "1" and changes nothing.
     */
    private Object pay(JSONObject req) {
        JSONObject row = scheme(req.getString("s_id"));
        String userId = req.getString("user_id");
        int coil = Integer.parseInt(req.getString("coil"));
        JSONObject obj = new JSONObject(true);
        if (!server.spend(userId, coil, row.getString("title"), row.getString("user_id"), row.getString("s_id"))) {
            obj.put("no_money", "1");
            return obj;
        }
        if (!has("scheme_payers", row.getString("s_id"), userId)) {
            server.table("scheme_payers").add(relation(row.getString("s_id"), userId));
        }
        obj.put("no_money", "0");
        return obj;
    }

    /**
     * URL_SCHEME_SHARE: the scheme forwarded to the circle, as a post of the circle developer's
     * "circles" table (sc_id, user_id, sc_des, piclst, is_famous, turn_* and add_datetime).
     */
    private Object forward(JSONObject req) {
        JSONObject row = scheme(req.getString("turn_id"));
        JSONObject post = new JSONObject(true);
        post.put("sc_id", server.newId());
        post.put("user_id", req.getString("user_id"));
        post.put("sc_des", req.getString("sc_des") == null ? "" : req.getString("sc_des"));
        post.put("piclst", new JSONArray());
        post.put("is_famous", "1");
        post.put("turn_from", 1);
        post.put("turn_id", Integer.parseInt(row.getString("s_id")));
        post.put("turn_title", row.getString("title"));
        post.put("turn_text", req.getString("turn_text"));
        post.put("turn_headpic", req.getString("turn_headpic"));
        post.put("add_datetime", ReplacementServer.now());
        server.table("circles").add(0, post);
        return post;
    }

    /**
     * PICLIST (my collections' picture tab, C13): the pictures the user kept with URL_ADDPIC
     * (the circle developer's "picstorage" rows: ps_id, user_id, pic_url), newest first, unpaged.
     */
    private Object storedPictures(JSONObject req) {
        List<JSONObject> pictures = new ArrayList<>();
        for (JSONObject row : server.where("picstorage", "user_id", req.getString("user_id"))) {
            JSONObject picture = new JSONObject(true);
            picture.put("ps_id", row.getString("ps_id"));
            picture.put("pic_url", row.getString("pic_url"));
            pictures.add(picture);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("is_last_page", 2);
        obj.put("lst", pictures);
        return obj;
    }

    // ---- the footprint map (C14): schemes placed at their city's seed position ("city_positions") ----

    /**
     * URL_ZJ: a marker for each city inside the box (start = south-west, end = north-east corner)
     * that has published schemes, with their count and, in sr_id, one of mine there; my footprint
     * count (viewcount), the rounds around the Earth of my route (roundword) and today's distance.
     */
    private Object areaMap(JSONObject req) {
        String userId = req.getString("user_id");
        double south = Math.min(req.getDoubleValue("start_atitude"), req.getDoubleValue("end_atitude"));
        double north = Math.max(req.getDoubleValue("start_atitude"), req.getDoubleValue("end_atitude"));
        double west = Math.min(req.getDoubleValue("start_longitude"), req.getDoubleValue("end_longitude"));
        double east = Math.max(req.getDoubleValue("start_longitude"), req.getDoubleValue("end_longitude"));
        List<JSONObject> markers = new ArrayList<>();
        for (JSONObject place : server.table("city_positions")) {
            double lat = place.getDoubleValue("position_atitude");
            double lng = place.getDoubleValue("position_longitude");
            List<JSONObject> there = server.where("schemes", "position_go_cityid", place.getString("id"));
            if (lat < south || lat > north || lng < west || lng > east || there.isEmpty()) {
                continue;
            }
            JSONObject marker = new JSONObject(true);
            marker.put("position_id", place.getString("id"));
            marker.put("position_name", cityName(place.getString("id")));
            String mine = "";
            for (JSONObject row : there) {
                if (Objects.equals(userId, row.getString("user_id"))) {
                    mine = row.getString("s_id");
                }
            }
            marker.put("sr_id", mine);
            marker.put("position_longitude", place.getString("position_longitude"));
            marker.put("position_atitude", place.getString("position_atitude"));
            marker.put("count_strategy", String.valueOf(there.size()));
            markers.add(marker);
        }
        double total = 0;
        double today = 0;
        String day = day(ReplacementServer.now());
        for (JSONObject leg : route(userId)) {
            total += leg.getDoubleValue("km");
            if (day.equals(leg.getString("strdt"))) {
                today += leg.getDoubleValue("km");
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("lst", markers);
        obj.put("viewcount", String.valueOf(server.where("footprints", "user_id", userId).size()));
        obj.put("roundword", String.format(java.util.Locale.ROOT, "%.2f", total / 40075));
        obj.put("today_dis", String.format(java.util.Locale.ROOT, "%.1f", today));
        return obj;
    }

    /** URL_SCHEME_MAP_LIST: the schemes at a marker's city. */
    private Object placeSchemes(JSONObject req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : server.where("schemes", "position_go_cityid", req.getString("position_id"))) {
            JSONObject item = item(row, null);
            JSONObject scene = new JSONObject(true);
            for (String key : new String[]{"s_id", "title", "user_head_pic", "user_nickname", "head_pic", "add_datatime"}) {
                scene.put(key, item.getString(key) == null ? "" : item.getString(key));
            }
            found.add(scene);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("lst", found);
        return obj;
    }

    /** URL_FOOT_LIST: my footprints (the places of my schemes), newest first, paged. */
    private Object footprints(JSONObject req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject footprint : server.where("footprints", "user_id", req.getString("user_id"))) {
            List<JSONObject> rows = server.where("schemes", "s_id", footprint.getString("s_id"));
            if (rows.isEmpty()) {
                continue;
            }
            JSONObject item = item(rows.get(0), null);
            JSONObject foot = new JSONObject(true);
            foot.put("s_id", item.getString("s_id"));
            foot.put("title", item.getString("title"));
            foot.put("view_name", cityName(footprint.getString("position_id")));
            String county = rows.get(0).getString("position_go_countyname");
            foot.put("vnames", cityName(footprint.getString("position_id")) + (county == null ? "" : county));
            foot.put("add_datetime", footprint.getString("add_datetime"));
            foot.put("head_pic", item.getString("head_pic") == null ? "" : item.getString("head_pic"));
            foot.put("user_head_pic", item.getString("user_head_pic") == null ? "" : item.getString("user_head_pic"));
            found.add(foot);
        }
        return ReplacementServer.paged(found, req.getIntValue("page_no"), "lst");
    }

    /** URL_SCHEME_FOOT: the distance of my route per day (newest day first) and my schemes by day. */
    private Object footLine(JSONObject req) {
        String userId = req.getString("user_id");
        java.util.Map<String, Double> perDay = new java.util.LinkedHashMap<>();
        List<JSONObject> days = new ArrayList<>();
        for (JSONObject leg : route(userId)) {
            perDay.merge(leg.getString("strdt"), leg.getDoubleValue("km"), Double::sum);
            JSONObject content = new JSONObject(true);
            content.put("s_id", leg.getString("s_id"));
            content.put("title", leg.getString("title"));
            content.put("user_head_pic", leg.getString("user_head_pic"));
            content.put("strdt", leg.getString("strdt"));
            days.add(0, content);
        }
        List<JSONObject> distances = new ArrayList<>();
        for (java.util.Map.Entry<String, Double> e : perDay.entrySet()) {
            JSONObject chart = new JSONObject(true);
            chart.put("strdt", e.getKey());
            chart.put("day_distinct", String.format(java.util.Locale.ROOT, "%.1f", e.getValue()));
            distances.add(0, chart);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("day_dis", distances);
        obj.put("day_strategy", days);
        return obj;
    }

    /** My schemes oldest first, each with the km from the city of the one before (0 for the first). */
    private List<JSONObject> route(String userId) {
        List<JSONObject> mine = new ArrayList<>(server.where("schemes", "user_id", userId));
        java.util.Collections.reverse(mine);
        mine.sort((a, b) -> Long.compare(a.getLongValue("add_datatime"), b.getLongValue("add_datatime")));
        JSONObject author = server.user(userId);
        List<JSONObject> legs = new ArrayList<>();
        JSONObject before = null;
        for (JSONObject row : mine) {
            JSONObject here = position(row.getString("position_go_cityid"));
            JSONObject leg = new JSONObject(true);
            leg.put("s_id", row.getString("s_id"));
            leg.put("title", row.getString("title"));
            leg.put("user_head_pic", author == null ? "" : author.getString("avatar"));
            leg.put("strdt", day(row.getString("add_datatime")));
            leg.put("km", before == null || here == null ? 0 : km(before, here));
            legs.add(leg);
            if (here != null) {
                before = here;
            }
        }
        return legs;
    }

    private JSONObject position(String cityId) {
        return server.first("city_positions", "id", cityId);
    }

    private String cityName(String cityId) {
        JSONObject city = server.first("cities", "id", cityId);
        return city == null ? "" : city.getString("name");
    }

    /** Great-circle distance in km. */
    private static double km(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("position_atitude"));
        double lat2 = Math.toRadians(b.getDoubleValue("position_atitude"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getDoubleValue("position_longitude") - a.getDoubleValue("position_longitude"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A unix-seconds time as the day yyyy-MM-dd. */
    private static String day(String seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
                .format(new java.util.Date(Long.parseLong(seconds) * 1000));
    }

    // ---- helpers ----

    private JSONObject scheme(String sId) {
        return server.one("schemes", "s_id", sId, "攻略不存在或已删除");
    }

    /** A row in the keys SchemeDetailsBean reads, with the viewer's like, collect and purchase. */
    JSONObject item(JSONObject row, String viewerId) {
        JSONObject item = new JSONObject(true);
        item.putAll(row);
        item.remove("contentlst");
        item.remove("conlst");
        String sId = row.getString("s_id");
        JSONObject author = server.user(row.getString("user_id"));
        if (author != null) {
            item.put("user_nickname", author.getString("nickname"));
            item.put("user_head_pic", author.getString("avatar"));
            item.put("user_hx_account", author.getString("hxAccount"));
            item.put("user_vip_grade", author.getString("vipGrade"));
        }
        item.put("pay_type", payType(row));
        putIfAbsent(item, "city_names", row.getString("position_go_cityname"));
        putIfAbsent(item, "area_names", row.getString("position_go_countyname"));
        for (JSONObject block : blocks(row)) {
            if ("2".equals(block.getString("sc_type"))) {
                putIfAbsent(item, "head_pic", block.getString("sc_content"));
            } else if ("1".equals(block.getString("sc_type"))) {
                putIfAbsent(item, "des", block.getString("sc_content"));
            }
        }
        putIfAbsent(item, "share_link", "http://share.example/strategy/" + sId);
        putIfAbsent(item, "add_datatime", ReplacementServer.now());
        for (String counter : new String[]{"browse_count", "thumb_count", "coll_count", "discuss_count"}) {
            putIfAbsent(item, counter, "0");
        }
        item.put("thumbs", has("scheme_thumbs", sId, viewerId) ? "1" : "0");
        item.put("collect", has("scheme_collects", sId, viewerId) ? "1" : "0");
        item.put("my_pay", has("scheme_payers", sId, viewerId) ? "2" : "1");
        return item;
    }

    /** The content blocks in order: what the app posted (contentlst), or a seeded conlst. */
    static List<JSONObject> blocks(JSONObject row) {
        JSONArray list = row.getJSONArray(row.containsKey("contentlst") ? "contentlst" : "conlst");
        List<JSONObject> blocks = list == null ? new ArrayList<>() : list.toJavaList(JSONObject.class);
        blocks.sort((a, b) -> a.getIntValue("sc_order_no") - b.getIntValue("sc_order_no"));
        return blocks;
    }

    private static String payType(JSONObject row) {
        return "1".equals(row.getString("pay_type")) ? "1" : "0";
    }

    /**
     * A filter label (menu_lable_lst, the same for every category) fits a scheme that names it (a
     * seeded row's "sml_id" or "labels"); a scheme with no label of its own, as the app's schemes
     * are, fits every label.
     */
    private static boolean labelled(JSONObject row, String smlId) {
        if (empty(smlId)) {
            return true;
        }
        boolean own = false;
        for (String key : new String[]{"sml_id", "labels"}) {
            if (!empty(row.getString(key))) {
                own = true;
                if (List.of(row.getString(key).split(",")).contains(smlId)) {
                    return true;
                }
            }
        }
        return !own;
    }

    /** The keyword is in the title or in a text block. */
    private static boolean matches(JSONObject row, String word) {
        if (empty(word)) {
            return true;
        }
        if (row.getString("title") != null && row.getString("title").contains(word)) {
            return true;
        }
        for (JSONObject block : blocks(row)) {
            if (!"2".equals(block.getString("sc_type")) && block.getString("sc_content") != null
                    && block.getString("sc_content").contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(JSONObject req, String key, String value) {
        return empty(req.getString(key)) || req.getString(key).equals(value);
    }

    private boolean has(String table, String sId, String userId) {
        return !server.where(table, "s_id", sId, "user_id", userId).isEmpty();
    }

    private static JSONObject relation(String sId, String userId) {
        JSONObject r = new JSONObject(true);
        r.put("s_id", sId);
        r.put("user_id", userId);
        r.put("add_datetime", ReplacementServer.now());
        return r;
    }

    private void countComments(JSONObject row) {
        row.put("discuss_count", String.valueOf(server.where("scheme_comments", "s_id", row.getString("s_id")).size()));
    }

    /** A comment or reply with its writer's name, avatar, badge and chat account. */
    private JSONObject withUser(JSONObject c) {
        JSONObject out = new JSONObject(true);
        out.putAll(c);
        ReplacementServer.putWriter(out, server.user(c.getString("user_id")));
        return out;
    }

    private void mine(JSONObject req, JSONObject record) {
        JSONObject me = server.me(req);
        if (me == null || !me.getString("userId").equals(record.getString("user_id"))) {
            throw new ReplacementServer.Failure("只能删除自己的评论");
        }
    }

    private static void putIfAbsent(JSONObject item, String key, String value) {
        if (empty(item.getString(key)) && value != null) {
            item.put(key, value);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

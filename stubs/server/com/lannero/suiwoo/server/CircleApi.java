/*
 * Part of the replacement server (see ReplacementServer): the circle feed of notes/endpoints.md
 * §4.7, the banners of §4.13 and the picture storage add of §4.11 (URL_ADDPIC).
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Circle posts ("circles": sc_id, user_id, sc_des, piclst [{pic_url}], is_famous, turn_* and
 * add_datetime), their praises ("circle_thumbs": sc_id, user_id, tc_id) and comments
 * ("circle_comments": CircleComDetailsBean keys). Counters and author fields are computed when
 * a post is listed.
 */
public class CircleApi {
    private final ReplacementServer server;

    CircleApi(ReplacementServer server) {
        this.server = server;
        server.on("/Home/Common/get_banner.html", false, this::banners);
        server.on("/Tourist/circle/circle_list.html", true, this::list);
        server.on("/Tourist/circle/circle_add.html", true, this::add);
        server.on("/Tourist/Circle/circle_del.html", true, this::delete);
        server.on("/Tourist/Circle/thumbs_count.html", true, this::praise);
        server.on("/Tourist/circle/circle_diss_lst.html", true, this::comments);
        server.on("/Tourist/circle/circle_diss_add.html", true, this::addComment);
        server.on("/Tourist/circle/circle_diss_del.html", true, this::deleteComment);
        server.on("/Home/Privilege/picstorage_add.html", true, this::storePicture);
    }

    /**
     * Stores a post as URL_CIRCLE_ADD does (text, picture URLs) and returns it; tests use it to
     * set up posts of other users.
     */
    public static JSONObject post(ReplacementServer server, String userId, String text, String... pics) {
        synchronized (server) {
            JSONObject row = new JSONObject(true);
            row.put("sc_id", server.newId());
            row.put("user_id", userId);
            row.put("sc_des", text == null ? "" : text);
            JSONArray piclst = new JSONArray();
            for (String pic : pics) {
                JSONObject p = new JSONObject(true);
                p.put("pic_url", pic);
                piclst.add(p);
            }
            row.put("piclst", piclst);
            row.put("is_famous", "1");
            row.put("turn_from", 0);
            row.put("turn_id", 0);
            row.put("add_datetime", ReplacementServer.now());
            server.table("circles").add(0, row);
            return row;
        }
    }

    /** URL_BANNER: the seed's banners by kind (is_head_pic 0 list, 2 adverts, 1 head). */
    private Object banners(JSONObject req) {
        JSONObject obj = new JSONObject(true);
        obj.put("bannerlst", server.where("banners", "is_head_pic", "0"));
        obj.put("advertisement_lst", server.where("banners", "is_head_pic", "2"));
        List<JSONObject> head = server.where("banners", "is_head_pic", "1");
        obj.put("headbanner", head.isEmpty() ? new JSONObject() : head.get(0));
        return obj;
    }

    /**
     * URL_CIRCLE_LIST: opt_type "1" the posts of the users I follow, "2" every post (namephone
     * narrows it to authors whose nickname or phone contains it), "3" the posts of user_id.
     */
    private Object list(JSONObject req) {
        JSONObject me = server.me(req);
        String opt = req.getString("opt_type");
        String who = req.getString("user_id");
        String namephone = req.getString("namephone");
        List<String> followed = new ArrayList<>();
        for (JSONObject f : server.where("follows", "user_id", me.getString("userId"))) {
            followed.add(f.getString("to_user_id"));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : server.table("circles")) {
            String author = c.getString("user_id");
            JSONObject user = server.user(author);
            boolean keep;
            if ("1".equals(opt)) {
                keep = followed.contains(author);
            } else if ("3".equals(opt)) {
                keep = Objects.equals(author, who);
            } else {
                keep = namephone == null || namephone.isEmpty() || (user != null
                        && (contains(user.getString("nickname"), namephone) || contains(user.getString("phone"), namephone)));
            }
            if (keep) {
                found.add(shown(c, me.getString("userId")));
            }
        }
        return ReplacementServer.paged(found, req.getIntValue("page_no"), "circle_list");
    }

    private static boolean contains(String field, String part) {
        return field != null && field.contains(part);
    }

    /** A post as CircleDetailsBean reads it: its author, counters and my praise. */
    private JSONObject shown(JSONObject c, String viewerId) {
        JSONObject item = new JSONObject(true);
        item.putAll(c);
        JSONObject user = server.user(c.getString("user_id"));
        if (user != null) {
            ReplacementServer.putWriter(item, user);
        }
        String scId = c.getString("sc_id");
        item.put("thumbs_count", String.valueOf(server.where("circle_thumbs", "sc_id", scId).size()));
        item.put("discuss_count", String.valueOf(server.where("circle_comments", "sc_id", scId).size()));
        List<JSONObject> mine = server.where("circle_thumbs", "sc_id", scId, "user_id", viewerId);
        item.put("tc_id", mine.isEmpty() ? "" : mine.get(mine.size() - 1).getString("tc_id"));
        item.put("share_link", "http://web.example/circle/" + scId);
        return item;
    }

    /** URL_CIRCLE_ADD: text and the uploaded pictures' URLs (files[].filepath). */
    private Object add(JSONObject req) {
        List<String> pics = new ArrayList<>();
        JSONArray files = req.getJSONArray("files");
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                pics.add(files.getJSONObject(i).getString("filepath"));
            }
        }
        if ((req.getString("sc_des") == null || req.getString("sc_des").isEmpty()) && pics.isEmpty()) {
            throw new ReplacementServer.Failure("内容不能为空");
        }
        return post(server, req.getString("user_id"), req.getString("sc_des"), pics.toArray(new String[0]));
    }

    private JSONObject circle(String scId) {
        return server.one("circles", "sc_id", scId, "该圈子已删除");
    }

    /** URL_CIRCLE_DELETE: the author removes the post with its praises and comments. */
    private Object delete(JSONObject req) {
        JSONObject c = circle(req.getString("sc_id"));
        if (!Objects.equals(c.getString("user_id"), server.me(req).getString("userId"))) {
            throw new ReplacementServer.Failure("只能删除自己的圈子");
        }
        server.table("circles").remove(c);
        server.table("circle_thumbs").removeAll(server.where("circle_thumbs", "sc_id", c.getString("sc_id")));
        server.table("circle_comments").removeAll(server.where("circle_comments", "sc_id", c.getString("sc_id")));
        return "";
    }

    /** URL_CIRCLE_PRAISE: opt_type "1" praises circle_id once, "2" takes the praise back. */
    private Object praise(JSONObject req) {
        JSONObject c = circle(req.getString("circle_id"));
        String userId = req.getString("user_id");
        List<JSONObject> mine = server.where("circle_thumbs", "sc_id", c.getString("sc_id"), "user_id", userId);
        if ("1".equals(req.getString("opt_type"))) {
            if (mine.isEmpty()) {
                JSONObject t = new JSONObject(true);
                t.put("tc_id", server.newId());
                t.put("sc_id", c.getString("sc_id"));
                t.put("user_id", userId);
                server.table("circle_thumbs").add(t);
            }
        } else {
            server.table("circle_thumbs").removeAll(mine);
        }
        return shown(c, userId);
    }

    /** URL_CIRCLE_COMMENT_LIST: a post's comments, oldest first, with its counters. */
    private Object comments(JSONObject req) {
        JSONObject c = circle(req.getString("sc_id"));
        List<JSONObject> all = server.where("circle_comments", "sc_id", c.getString("sc_id"));
        JSONObject obj = ReplacementServer.paged(all, req.getIntValue("page_no"), "circle_diss_lst");
        JSONObject counted = shown(c, "");
        obj.put("discuss_count", counted.getString("discuss_count"));
        obj.put("thumbs_count", counted.getString("thumbs_count"));
        return obj;
    }

    /** URL_CIRCLE_COMMENT_ADD: a comment, or a reply when replay_user_id is set. */
    private Object addComment(JSONObject req) {
        circle(req.getString("sc_id"));
        if (req.getString("des") == null || req.getString("des").trim().isEmpty()) {
            throw new ReplacementServer.Failure("评论内容不能为空");
        }
        JSONObject user = server.user(req.getString("user_id"));
        JSONObject row = new JSONObject(true);
        row.put("dis_id", server.newId());
        row.put("sc_id", req.getString("sc_id"));
        row.put("user_id", req.getString("user_id"));
        row.put("user_hx_account", req.getString("user_hx_account"));
        row.put("user_nickname", user == null ? req.getString("user_nickname") : user.getString("nickname"));
        row.put("avatar", user == null ? "" : user.getString("avatar"));
        row.put("vip_grade", user == null ? "" : user.getString("vipGrade"));
        row.put("des", req.getString("des"));
        row.put("add_datetime", ReplacementServer.now());
        for (String key : new String[]{"replay_user_id", "replay_user_hx_account", "replay_user_nickname"}) {
            if (req.getString(key) != null) {
                row.put(key, req.getString(key));
            }
        }
        server.table("circle_comments").add(row);
        return row;
    }

    /** URL_CIRCLE_COMMENT_DELETE: removes dis_id of sc_id. */
    private Object deleteComment(JSONObject req) {
        for (JSONObject d : server.where("circle_comments", "dis_id", req.getString("dis_id"), "sc_id",
                req.getString("sc_id"))) {
            if (!Objects.equals(d.getString("user_id"), server.me(req).getString("userId"))) {
                throw new ReplacementServer.Failure("只能删除自己的评论");
            }
            server.table("circle_comments").remove(d);
        }
        return "";
    }

    /**
     * URL_ADDPIC: keeps pic_url in the user's picture storage ("picstorage": ps_id, user_id,
     * pic_url); state 1 when it was there already, 2 when added now.
     */
    private Object storePicture(JSONObject req) {
        String userId = req.getString("user_id");
        JSONObject obj = new JSONObject(true);
        if (!server.where("picstorage", "user_id", userId, "pic_url", req.getString("pic_url")).isEmpty()) {
            obj.put("state", 1);
            return obj;
        }
        JSONObject row = new JSONObject(true);
        row.put("ps_id", server.newId());
        row.put("user_id", userId);
        row.put("pic_url", req.getString("pic_url"));
        row.put("add_datetime", ReplacementServer.now());
        server.table("picstorage").add(0, row);
        obj.put("state", 2);
        return obj;
    }
}

/*
 * Part of the replacement server (see ReplacementServer): the guide collections (集,
 * "Strategygather") of notes/endpoints.md §4.8. Collections and their episodes (rows of "schemes")
 * are seed data; purchases, comments and searches are what users did.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Collection lists, details, purchase with coins, comments and replies, search history. */
class CollectionApi {
    private final ReplacementServer server;

    CollectionApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Strategygather/sg_list.html", true, this::list);
        server.on("/Tourist/Strategygather/sg_page_list.html", true, this::pageList);
        server.on("/Tourist/Strategygather/sg_detail.html", true, this::detail);
        server.on("/Tourist/Strategygather/pay_strategy_gather.html", true, this::pay);
        server.on("/Tourist/Strategygather/sg_dis_lst.html", true, this::comments);
        server.on("/Tourist/Strategygather/sg_diss_add.html", true, this::addComment);
        server.on("/Tourist/Strategygather/sg_diss_replay.html", true, this::reply);
        server.on("/Tourist/Strategygather/sg_diss_del.html", true, this::deleteComment);
        server.on("/Tourist/Strategygather/search_gather_show.html", true, this::searchWords);
        server.on("/Tourist/Strategygather/search_gather_del.html", true, this::clearHistory);
    }

    /**
     * URL_INTEREST_LIST: opt_type "2" the collections I bought, else all; each with its episodes
     * (strategy_lst), which InterestActivity's cards show.
     */
    private Object list(JSONObject req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : server.table("collections")) {
            if (!"2".equals(req.getString("opt_type")) || bought(req.getString("user_id"), c.getString("sg_id"))) {
                JSONObject item = new JSONObject(true);
                item.putAll(c);
                item.put("strategy_lst", episodes(c));
                found.add(item);
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("lst", found);
        return obj;
    }

    /**
     * URL_INTEREST_PAGE_LIST, page_no from 0: opt_type "10" the first five (header, trending,
     * wide picture); "1" the selected ones; "2" those of my city (all when my city has none);
     * "12" those whose title, subtitle, text or city holds search_word, which joins my history.
     */
    private Object pageList(JSONObject req) {
        String opt = req.getString("opt_type");
        List<JSONObject> all = server.table("collections");
        List<JSONObject> found = new ArrayList<>();
        if ("10".equals(opt)) {
            found.addAll(all.subList(0, Math.min(5, all.size())));
        } else if ("1".equals(opt)) {
            found.addAll(server.where("collections", "selected", "1"));
        } else if ("2".equals(opt)) {
            JSONObject u = server.user(req.getString("user_id"));
            String city = u == null ? "" : u.getString("resideZone");
            for (JSONObject c : all) {
                if (city != null && !city.isEmpty() && city.contains(c.getString("city_name"))) {
                    found.add(c);
                }
            }
            if (found.isEmpty()) {
                found.addAll(all);
            }
        } else if ("12".equals(opt)) {
            String word = req.getString("search_word") == null ? "" : req.getString("search_word").trim();
            for (JSONObject c : all) {
                String text = c.getString("title") + c.getString("second_title") + c.getString("des")
                        + c.getString("city_name");
                if (!word.isEmpty() && text.contains(word)) {
                    found.add(c);
                }
            }
            if (!word.isEmpty() && req.getIntValue("page_no") == 0) {
                server.rememberSearch("collection_searches", req.getString("user_id"), word);
            }
        }
        return ReplacementServer.paged(found, req.getIntValue("page_no") + 1, "lst");
    }

    /**
     * URL_INTEREST_PAGE_DETAILS: the collection with pay_state ("0" while a priced collection is
     * not bought), its episodes, its newest three comments, others to look at and those of the
     * same city.
     */
    private Object detail(JSONObject req) {
        JSONObject c = collection(req.getString("sg_id"));
        JSONObject gather = new JSONObject(true);
        gather.putAll(c);
        boolean free = Integer.parseInt(c.getString("coil")) <= 0;
        gather.put("pay_state", free || bought(req.getString("user_id"), c.getString("sg_id")) ? "1" : "0");
        gather.put("strategy_lst", episodes(c));
        List<JSONObject> comments = server.where("collection_comments", "sg_id", c.getString("sg_id"));
        gather.put("disslst", comments.subList(0, Math.min(3, comments.size())));
        gather.put("disscount", comments.size());
        List<JSONObject> others = new ArrayList<>();
        List<JSONObject> sameCity = new ArrayList<>();
        for (JSONObject o : server.table("collections")) {
            if (!o.getString("sg_id").equals(c.getString("sg_id"))) {
                if (o.getString("city_id").equals(c.getString("city_id"))) {
                    sameCity.add(o);
                } else if (others.size() < 3) {
                    others.add(o);
                }
            }
        }
        gather.put("lookrecommlst", others);
        gather.put("samecatelst", sameCity);
        JSONObject obj = new JSONObject(true);
        obj.put("gather", gather);
        return obj;
    }

    /**
     * URL_HJPAY: spends the collection's price; with too few coins the answer lists the
     * episodes, each with no_money "1", as the app's pay reply reads them.
     */
    private Object pay(JSONObject req) {
        String userId = req.getString("user_id");
        JSONObject c = collection(req.getString("sg_id"));
        if (!bought(userId, c.getString("sg_id"))) {
            if (!server.spend(userId, Integer.parseInt(c.getString("coil")), "购买" + c.getString("title"), null,
                    null)) {
                List<JSONObject> lst = new ArrayList<>();
                for (Object ignored : c.getJSONArray("strategy_ids")) {
                    JSONObject item = new JSONObject(true);
                    item.put("sg_id", c.getString("sg_id"));
                    item.put("no_money", "1");
                    lst.add(item);
                }
                JSONObject obj = new JSONObject(true);
                obj.put("no_money", "1");
                obj.put("lst", lst);
                return obj;
            }
            JSONObject row = new JSONObject(true);
            row.put("user_id", userId);
            row.put("sg_id", c.getString("sg_id"));
            row.put("add_datetime", ReplacementServer.now());
            server.table("collection_buys").add(row);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("pay_state", "1");
        return obj;
    }

    /** URL_INTEREST_LIST_COMMON: a collection's comments with their replies, newest first. */
    private Object comments(JSONObject req) {
        List<JSONObject> comments = server.where("collection_comments", "sg_id", req.getString("sg_id"));
        JSONObject obj = ReplacementServer.paged(comments, req.getIntValue("page_no"), "sg_diss_lst");
        obj.put("data_count", String.valueOf(comments.size()));
        return obj;
    }

    /** URL_INTEREST_COMMON: a new comment of user_id on sg_id. */
    private Object addComment(JSONObject req) {
        collection(req.getString("sg_id"));
        JSONObject comment = byUser(req, "sgd_id");
        comment.put("sg_id", req.getString("sg_id"));
        comment.put("opt_type", "1");
        comment.put("replay_lst", new com.alibaba.fastjson.JSONArray());
        server.table("collection_comments").add(0, comment);
        return comment;
    }

    /** URL_INTEREST_REPLY_COMMON: a reply of user_id to the comment sgd_id. */
    private Object reply(JSONObject req) {
        JSONObject parent = comment(req.getString("sgd_id"));
        JSONObject reply = byUser(req, "sgdr_id");
        reply.put("sgd_id", parent.getString("sgd_id"));
        reply.put("opt_type", "2");
        parent.getJSONArray("replay_lst").add(reply);
        return reply;
    }

    /** URL_INTEREST_DELT_COMMON: opt_type 1 deletes the comment id, 2 the reply id. */
    private Object deleteComment(JSONObject req) {
        String id = req.getString("id");
        if ("2".equals(req.getString("opt_type"))) {
            for (JSONObject c : server.table("collection_comments")) {
                if (c.getJSONArray("replay_lst").removeIf(r -> id.equals(((JSONObject) r).getString("sgdr_id")))) {
                    return c;
                }
            }
        } else {
            JSONObject c = comment(id);
            server.table("collection_comments").remove(c);
            return c;
        }
        throw new ReplacementServer.Failure("回复不存在");
    }

    /** URL_INTEREST_SERCH: my last ten searches and the seed's hot words. */
    private Object searchWords(JSONObject req) {
        List<JSONObject> mine = server.where("collection_searches", "user_id", req.getString("user_id"));
        JSONObject obj = new JSONObject(true);
        obj.put("mylst", mine.subList(0, Math.min(10, mine.size())));
        obj.put("hotlst", server.table("collection_hot_words"));
        return obj;
    }

    /** URL_INTEREST_CLEAR_HISTORY: forgets my searches; answers the words left (the app hides the history on a non-empty answer). */
    private Object clearHistory(JSONObject req) {
        server.table("collection_searches").removeIf(r -> req.getString("user_id").equals(r.getString("user_id")));
        return searchWords(req);
    }

    /** A collection's episodes: its strategy_ids' rows of "schemes", in order. */
    private List<JSONObject> episodes(JSONObject c) {
        List<JSONObject> episodes = new ArrayList<>();
        for (Object sId : c.getJSONArray("strategy_ids")) {
            episodes.addAll(server.where("schemes", "s_id", sId));
        }
        return episodes;
    }

    private boolean bought(String userId, String sgId) {
        return !server.where("collection_buys", "sg_id", sgId, "user_id", userId).isEmpty();
    }

    private JSONObject collection(String sgId) {
        return server.one("collections", "sg_id", sgId, "该集不存在");
    }

    private JSONObject comment(String sgdId) {
        return server.one("collection_comments", "sgd_id", sgdId, "评论不存在");
    }

    /** A comment or reply of the posting user, under both its own id key and "id". */
    private JSONObject byUser(JSONObject req, String idKey) {
        JSONObject u = server.user(req.getString("user_id"));
        if (u == null || req.getString("des") == null || req.getString("des").trim().isEmpty()) {
            throw new ReplacementServer.Failure("评论内容不能为空");
        }
        String id = server.newId();
        JSONObject row = new JSONObject(true);
        row.put(idKey, id);
        row.put("id", id);
        row.put("user_id", u.getString("userId"));
        ReplacementServer.putWriter(row, u);
        row.put("des", req.getString("des"));
        row.put("add_datetime", ReplacementServer.now());
        return row;
    }
}

/*
 * Part of the replacement server (see ReplacementServer): the older screens' endpoints of
 * notes/endpoints.md §4.14 (guide requests "Rqmt" and web orders "Order") and the legacy log-out
 * of §4.15.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide requests ("rqmts": what rqmt_add posted plus id/reqid, state 1 published, 2 taken by a
 * guide, 3 cancelled, 4 finished; a guide sets guideid, ordid, price, ordstate and
 * state_evaluate "1"), their ratings, web orders ("orders") and the push id's removal.
 */
class LegacyApi {
    private final ReplacementServer server;

    LegacyApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Rqmt/rqmt_add.html", true, this::add);
        server.on("/Tourist/Rqmt/rqmt_list.html", true, this::list);
        server.on("/Tourist/Rqmt/rqmt_detail.html", true, this::detail);
        server.on("/Tourist/Rqmt/rqmt_cancle.html", true, this::cancel);
        server.on("/Tourist/Rqmt/label_list.html", true, this::labels);
        server.on("/Tourist/Rqmt/ord_evaluate.html", true, this::evaluate);
        server.on("/Tourist/Order/order_add.html", true, this::orderAdd);
        server.on("/Tourist/Order/order_list.html", true, this::orderList);
        server.on("/api/jpush/deleteJPush", true, this::deleteJPush);
    }

    /** A new request needs where from and where to. */
    private Object add(JSONObject req) {
        if (req.getString("position_from_cityname") == null) {
            throw new ReplacementServer.Failure("请选择出发地");
        }
        if (req.getString("position_go_viewname") == null) {
            throw new ReplacementServer.Failure("请选择目的地");
        }
        JSONObject row = new JSONObject(true);
        row.putAll(req);
        row.remove("secsuiwoo");
        row.put("id", server.newId());
        row.put("reqid", row.getString("id"));
        row.put("state", "1");
        row.put("add_datetime", ReplacementServer.now());
        server.table("rqmts").add(row);
        return "";
    }

    /** The open requests (published or taken), newest first, and a page of the closed ones. */
    private Object list(JSONObject req) {
        List<JSONObject> used = new ArrayList<>();
        List<JSONObject> history = new ArrayList<>();
        for (JSONObject row : server.where("rqmts", "tourister_id", req.getString("tourister_id"))) {
            ("1".equals(row.getString("state")) || "2".equals(row.getString("state")) ? used : history).add(0, row);
        }
        JSONObject obj = ReplacementServer.paged(history, req.getIntValue("page_no"), "rqmts_history");
        obj.put("rqmts_used", used);
        return obj;
    }

    private JSONObject request(String reqid) {
        return server.one("rqmts", "id", reqid, "订单不存在");
    }

    /**
     * The request, its state as reqstate, with its guide: name, phone, avatar, chat account and
     * order count.
     */
    private Object detail(JSONObject req) {
        JSONObject obj = new JSONObject(true);
        obj.putAll(request(req.getString("reqid")));
        obj.put("reqstate", obj.remove("state"));
        JSONObject guide = obj.getString("guideid") == null ? null : server.user(obj.getString("guideid"));
        if (guide != null) {
            obj.put("nickname", guide.getString("nickname"));
            obj.put("phone", guide.getString("phone"));
            obj.put("avatar", guide.getString("avatar"));
            obj.put("hx_account", guide.getString("hxAccount"));
            obj.put("totall_order", String.valueOf(server.where("rqmts", "guideid", obj.getString("guideid")).size()));
        }
        return obj;
    }

    /** URL_TRAVEL_CANCEL_ORDER: an open request is cancelled with its reason. */
    private Object cancel(JSONObject req) {
        JSONObject row = request(req.getString("reqid"));
        if (!"1".equals(row.getString("state")) && !"2".equals(row.getString("state"))) {
            throw new ReplacementServer.Failure("订单已结束，无法取消");
        }
        row.put("state", "3");
        row.put("cancle_type", req.getIntValue("cancle_type"));
        row.put("cancle_resone", req.getString("cancle_resone"));
        return "";
    }

    /** URL_LABEL_LIST: the seeded "guide_labels" of a label_type. */
    private Object labels(JSONObject req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject label : server.where("guide_labels", "label_type", req.getString("label_type"))) {
            JSONObject item = new JSONObject(true);
            item.put("id", label.getString("id"));
            item.put("name", label.getString("name"));
            found.add(item);
        }
        return found;
    }

    /** A finished order is rated once. */
    private Object evaluate(JSONObject req) {
        List<JSONObject> rows = server.where("rqmts", "ordid", req.getString("ordid"));
        if (rows.isEmpty() || !"1".equals(rows.get(0).getString("state_evaluate"))) {
            throw new ReplacementServer.Failure("该订单不能评价");
        }
        JSONObject row = rows.get(0);
        for (String key : new String[]{"evaluate_grade", "evaluate_tagids", "evaluate_tagnames", "evaluate_comm"}) {
            row.put(key, req.getString(key));
        }
        row.put("state_evaluate", "2");
        row.put("evaid", server.newId());
        row.put("evatime", ReplacementServer.now());
        return "";
    }

    /** A web booking (sight, hotel, B&B), unpaid until a payment succeeds. */
    private Object orderAdd(JSONObject req) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"pro_id", "pro_des", "price", "pro_type", "tourister_id"}) {
            row.put(key, req.getString(key));
        }
        row.put("ordid", server.newId());
        row.put("state", "1");
        row.put("add_datetime", ReplacementServer.now());
        server.table("orders").add(row);
        JSONObject obj = new JSONObject(true);
        obj.put("ordid", row.getString("ordid"));
        return obj;
    }

    /** The user's web orders, newest first. */
    private Object orderList(JSONObject req) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject row : server.where("orders", "tourister_id", req.getString("tourister_id"))) {
            mine.add(0, row);
        }
        return ReplacementServer.paged(mine, req.getIntValue("page_no"), "ords");
    }

    /** Log-out: the user gets no more pushes. */
    private Object deleteJPush(JSONObject req) {
        JSONObject user = server.user(req.getString("userId"));
        if (user != null) {
            user.remove("jpushRegistrationid");
        }
        return "";
    }
}

/*
 * Part of the replacement server (see ReplacementServer): the itineraries, products and help
 * requests of notes/endpoints.md §4.10.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Trips ("trips": mt_id, user_id, trav_day, start_date, city_ids, city_names, area_ids,
 * area_names, head_pic), the products put on their days ("trip_products": mtd_id, my_trav_id,
 * day_num, product_id, cate_id, cate_name, pro_order, pro_des, pro_des_pic), the seed's
 * "product_categories" and "products", and help requests ("help_requests"). A trip turned into a
 * scheme is published through SchemeApi.publish (the "schemes" shape), with my_trav_id set.
 */
public class TripApi {
    private final ReplacementServer server;

    TripApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Mytrav/my_trav_add.html", true, this::add);
        server.on("/Tourist/Mytrav/my_trav_list.html", true, this::list);
        server.on("/Tourist/Mytrav/my_trav_detail.html", true, this::detail);
        server.on("/Tourist/Mytrav/my_trav_del.html", true, this::delete);
        server.on("/Tourist/Mytrav/my_trav_upt.html", true, this::cover);
        server.on("/Tourist/Mytrav/my_trav_dayp_add.html", true, this::addProducts);
        server.on("/Tourist/Mytrav/my_trav_dayp_del.html", true, this::deleteProduct);
        server.on("/Tourist/Mytrav/my_trav_dayp_uptdes.html", true, this::describe);
        server.on("/Home/Common/pro_lst.html", true, this::products);
        server.on("/Home/Common/cate_lst.html", false, this::productCategories);
        server.on("/Tourist/Strategy/strategy_find.html", true, this::findScheme);
        server.on("/Tourist/Strategy/strategy_add.html", true, this::addScheme);
        server.on("/Tourist/CallHelp/call_add.html", true, this::callHelp);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    /** URL_CHECK_CITY_FINISH: a new trip of trav_day days from start_date through the chosen places. */
    private Object add(JSONObject req) {
        String days = req.getString("trav_day");
        if (empty(days) || !days.matches("\\d+") || Integer.parseInt(days) <= 0) {
            throw new ReplacementServer.Failure("请输入出行天数");
        }
        if (empty(req.getString("city_ids"))) {
            throw new ReplacementServer.Failure("请选择城市");
        }
        String names = req.getString("city_names");
        if (empty(names)) {
            names = cityNames(server, req.getString("city_ids"));
        }
        JSONObject trip = store(server, server.me(req).getString("userId"), days, req.getString("start_date"),
                req.getString("city_ids"), names);
        trip.put("area_ids", empty(req.getString("area_ids")) ? "" : req.getString("area_ids"));
        trip.put("area_names", empty(req.getString("area_names")) ? "" : req.getString("area_names"));
        JSONObject obj = new JSONObject(true);
        obj.put("my_trav_id", trip.getString("mt_id"));
        return obj;
    }

    /**
     * Stores a trip as URL_CHECK_CITY_FINISH does for whole cities and returns it; tests use it
     * to set up trips.
     */
    public static JSONObject plan(ReplacementServer server, String userId, int days, String... cityIds) {
        synchronized (server) {
            String ids = String.join(",", cityIds);
            return store(server, userId, String.valueOf(days), ReplacementServer.now(), ids, cityNames(server, ids));
        }
    }

    /** Puts seed products on a day of a trip as URL_TRIP_ADD_ATT does; tests use it. */
    public static void putOnDay(ReplacementServer server, JSONObject trip, int day, String... productIds) {
        synchronized (server) {
            int order = 0;
            for (JSONObject p : server.where("trip_products", "my_trav_id", trip.getString("mt_id"))) {
                if (p.getIntValue("day_num") == day) {
                    order = Math.max(order, p.getIntValue("pro_order"));
                }
            }
            JSONArray prolst = new JSONArray();
            for (String id : productIds) {
                JSONObject p = product(server, id);
                if (p != null) {
                    prolst.add(new JSONObject(true).fluentPut("product_id", id).fluentPut("cate_id", p.getString("cate_id"))
                            .fluentPut("cate_name", p.getString("cate_name")).fluentPut("pro_order", String.valueOf(++order)));
                }
            }
            addOn(server, trip, day, prolst);
        }
    }

    private static JSONObject store(ReplacementServer server, String userId, String days, String startDate,
            String cityIds, String cityNames) {
        JSONObject trip = new JSONObject(true);
        trip.put("mt_id", server.newId());
        trip.put("user_id", userId);
        trip.put("trav_day", days);
        trip.put("start_date", startDate);
        trip.put("city_ids", cityIds);
        trip.put("city_names", cityNames);
        trip.put("area_ids", "");
        trip.put("area_names", "");
        trip.put("head_pic", "");
        trip.put("add_datetime", ReplacementServer.now());
        server.table("trips").add(0, trip);
        return trip;
    }

    private static String cityNames(ReplacementServer server, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (JSONObject c : server.where("cities", "id", id)) {
                if (!names.contains(c.getString("name"))) {
                    names.add(c.getString("name"));
                }
            }
        }
        return String.join(",", names);
    }

    private JSONObject trip(String mtId) {
        return server.one("trips", "mt_id", mtId, "行程不存在");
    }

    private JSONObject myTrip(JSONObject req, String mtId) {
        JSONObject trip = trip(mtId);
        if (!Objects.equals(trip.getString("user_id"), server.me(req).getString("userId"))) {
            throw new ReplacementServer.Failure("只能修改自己的行程");
        }
        return trip;
    }

    /**
     * URL_LINE_LIST: my trips, newest first, with their product counts; city_names and area_names
     * end in a comma, which the list (TravelListAdapter) takes off.
     */
    private Object list(JSONObject req) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject trip : server.where("trips", "user_id", server.me(req).getString("userId"))) {
            JSONObject item = new JSONObject(true);
            item.putAll(trip);
            for (String key : new String[]{"city_names", "area_names"}) {
                if (!empty(trip.getString(key))) {
                    item.put(key, trip.getString(key) + ",");
                }
            }
            int hotels = 0;
            int food = 0;
            int views = 0;
            for (JSONObject p : server.where("trip_products", "my_trav_id", trip.getString("mt_id"))) {
                String cate = product(p).getString("cate_name");
                if ("1".equals(p.getString("cate_id")) || "2".equals(p.getString("cate_id"))) {
                    hotels++;
                } else if ("美食".equals(cate)) {
                    food++;
                } else {
                    views++;
                }
            }
            item.put("count_hotel", String.valueOf(hotels));
            item.put("count_food", String.valueOf(food));
            item.put("count_view", String.valueOf(views));
            mine.add(item);
        }
        return ReplacementServer.paged(mine, req.getIntValue("page_no"), "my_trv_lst");
    }

    /** The seed product a trip product refers to (a hotel by hotel_id, others by goods_id). */
    private JSONObject product(JSONObject tripProduct) {
        JSONObject p = product(server, tripProduct.getString("product_id"));
        return p == null ? new JSONObject() : p;
    }

    /** The seed product with the goods_id or hotel_id, or null. */
    private static JSONObject product(ReplacementServer server, String id) {
        for (JSONObject p : server.table("products")) {
            if (Objects.equals(id, p.getString("goods_id")) || Objects.equals(id, p.getString("hotel_id"))) {
                return p;
            }
        }
        return null;
    }

    /** URL_LINE_LIST_DETAILS: the trip with its days that have products, in day and pro_order order. */
    private Object detail(JSONObject req) {
        JSONObject trip = trip(req.getString("mt_id"));
        JSONObject obj = new JSONObject(true);
        obj.putAll(trip);
        TreeMap<Integer, List<JSONObject>> days = new TreeMap<>();
        for (JSONObject tp : server.where("trip_products", "my_trav_id", trip.getString("mt_id"))) {
            JSONObject p = product(tp);
            JSONObject pro = new JSONObject(true);
            pro.put("mtd_id", tp.getString("mtd_id"));
            pro.put("my_trav_id", tp.getString("my_trav_id"));
            pro.put("product_id", tp.getString("product_id"));
            pro.put("title", empty(p.getString("title")) ? p.getString("hotel_name") : p.getString("title"));
            pro.put("photo", p.getString("photo"));
            pro.put("cate_id", tp.getString("cate_id"));
            pro.put("cate_name", tp.getString("cate_name"));
            pro.put("score", p.getString("score"));
            pro.put("score_num", p.getString("score_num"));
            pro.put("mobile_fan", p.getString("mobile_fan"));
            pro.put("pro_detail_path", p.getString("pro_detail_path"));
            pro.put("product_type", empty(p.getString("title")) ? "1" : "2");
            pro.put("pro_order", tp.getString("pro_order"));
            pro.put("pro_des", tp.getString("pro_des"));
            pro.put("pro_des_pic", tp.getString("pro_des_pic"));
            days.computeIfAbsent(tp.getIntValue("day_num"), d -> new ArrayList<>()).add(pro);
        }
        JSONArray dayList = new JSONArray();
        for (Integer day : days.keySet()) {
            List<JSONObject> pros = days.get(day);
            pros.sort(Comparator.comparingInt(p -> p.getIntValue("pro_order")));
            JSONObject d = new JSONObject(true);
            d.put("day_num", String.valueOf(day));
            d.put("pros", pros);
            dayList.add(d);
        }
        obj.put("day_pro_lst", dayList);
        return obj;
    }

    /** URL_LINE_LIST_DELETE: my trip and its products are removed. */
    private Object delete(JSONObject req) {
        JSONObject trip = myTrip(req, req.getString("mt_id"));
        server.table("trips").remove(trip);
        server.table("trip_products").removeAll(server.where("trip_products", "my_trav_id", trip.getString("mt_id")));
        return "";
    }

    /** URL_LINE_ALTER_FIGURE: the trip's cover becomes head_pic_url (an uploaded OSS URL). */
    private Object cover(JSONObject req) {
        if (empty(req.getString("head_pic_url"))) {
            throw new ReplacementServer.Failure("请选择图片");
        }
        myTrip(req, req.getString("mt_id")).put("head_pic", req.getString("head_pic_url"));
        return "";
    }

    /** URL_TRIP_ADD_ATT: the products of prolst go on day day_num of my_trav_id. */
    private Object addProducts(JSONObject req) {
        JSONObject trip = myTrip(req, req.getString("my_trav_id"));
        int day = req.getIntValue("day_num");
        if (day < 1 || day > trip.getIntValue("trav_day")) {
            throw new ReplacementServer.Failure("没有这一天");
        }
        JSONArray prolst = req.getJSONArray("prolst");
        if (prolst == null || prolst.isEmpty()) {
            throw new ReplacementServer.Failure("请选择产品");
        }
        addOn(server, trip, day, prolst);
        return "";
    }

    private static void addOn(ReplacementServer server, JSONObject trip, int day, JSONArray prolst) {
        for (int i = 0; i < prolst.size(); i++) {
            JSONObject pick = prolst.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("mtd_id", server.newId());
            row.put("my_trav_id", trip.getString("mt_id"));
            row.put("day_num", String.valueOf(day));
            row.put("product_id", pick.getString("product_id"));
            row.put("cate_id", pick.getString("cate_id"));
            row.put("cate_name", pick.getString("cate_name"));
            row.put("pro_order", pick.getString("pro_order"));
            row.put("pro_des", "");
            row.put("pro_des_pic", "");
            server.table("trip_products").add(row);
        }
    }

    private JSONObject myProduct(JSONObject req) {
        JSONObject found = server.one("trip_products", "mtd_id", req.getString("mtd_id"), "该产品已删除");
        myTrip(req, found.getString("my_trav_id"));
        return found;
    }

    /** URL_LINE_LIST_DELETE_DAY: one product (mtd_id) leaves its day. */
    private Object deleteProduct(JSONObject req) {
        server.table("trip_products").remove(myProduct(req));
        return "";
    }

    /** URL_LINE_ADD_TEXT_DESCRIPTION: a spot's own text and picture. */
    private Object describe(JSONObject req) {
        JSONObject row = myProduct(req);
        row.put("pro_des", req.getString("pro_des") == null ? "" : req.getString("pro_des"));
        if (req.getString("pro_des_pic") != null) {
            row.put("pro_des_pic", req.getString("pro_des_pic"));
        }
        return "";
    }

    /**
     * URL_PRODUCT_LIST: the seed products filtered by cate_id, city_id, area_id and key_word,
     * sorted by score when mobile_fan is "asc" or "desc".
     */
    private Object products(JSONObject req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : server.table("products")) {
            if (matches(req.getString("cate_id"), p.getString("cate_id"))
                    && matches(req.getString("city_id"), p.getString("city_id"))
                    && matches(req.getString("area_id"), p.getString("area_id"))
                    && (empty(req.getString("key_word")) || (p.getString("title") + p.getString("hotel_name"))
                    .contains(req.getString("key_word")))) {
                found.add(p);
            }
        }
        if ("asc".equals(req.getString("mobile_fan"))) {
            found.sort(Comparator.comparingDouble(p -> p.getDoubleValue("score")));
        } else if ("desc".equals(req.getString("mobile_fan"))) {
            found.sort(Comparator.comparingDouble(p -> -p.getDoubleValue("score")));
        }
        return ReplacementServer.paged(found, req.getIntValue("page_no"), "goods_lst");
    }

    /** An empty filter or ViewMiddle's "any" sentinel matches everything. */
    private static boolean matches(String filter, String value) {
        return empty(filter) || "123456123456".equals(filter) || Objects.equals(filter, value);
    }

    /** URL_PRODUCT_CATEGORY: the seed's product categories. */
    private Object productCategories(JSONObject req) {
        return server.table("product_categories");
    }

    private JSONObject schemeOf(String mtId) {
        return server.first("schemes", "my_trav_id", mtId);
    }

    /** URL_CHECK_STRATEGY: whether the trip has become a scheme already, with its foreword. */
    private Object findScheme(JSONObject req) {
        JSONObject scheme = schemeOf(req.getString("my_trav_id"));
        JSONObject obj = new JSONObject(true);
        obj.put("is_have", scheme == null ? "0" : "1");
        if (scheme != null) {
            obj.put("s_id", scheme.getString("s_id"));
            obj.put("title", scheme.getString("title"));
            obj.put("des", scheme.getString("des"));
            obj.put("piclst", scheme.get("piclst"));
        }
        return obj;
    }

    /**
     * URL_LINE_STRATEGY_ADD: a scheme made of the foreword (title, des, pictures) and the trip's
     * days and spots, once per trip.
     */
    private Object addScheme(JSONObject req) {
        JSONObject trip = myTrip(req, req.getString("my_trav_id"));
        if (schemeOf(trip.getString("mt_id")) != null) {
            throw new ReplacementServer.Failure("该行程已生成攻略");
        }
        if (empty(req.getString("title")) || empty(req.getString("des"))) {
            throw new ReplacementServer.Failure("请输入标题和内容");
        }
        JSONArray piclst = new JSONArray();
        JSONArray pics = req.getJSONArray("pics");
        for (int i = 0; pics != null && i < pics.size(); i++) {
            JSONObject pic = new JSONObject(true);
            pic.put("pic_url", pics.getJSONObject(i).getString("file_path"));
            piclst.add(pic);
        }
        JSONArray content = new JSONArray();
        addBlock(content, "1", req.getString("des"), null);
        for (int i = 0; i < piclst.size(); i++) {
            addBlock(content, "2", piclst.getJSONObject(i).getString("pic_url"), null);
        }
        JSONObject detail = (JSONObject) detail(new JSONObject().fluentPut("mt_id", trip.getString("mt_id")));
        JSONArray days = detail.getJSONArray("day_pro_lst");
        for (int d = 0; d < days.size(); d++) {
            addBlock(content, "5", "第" + days.getJSONObject(d).getString("day_num") + "天", null);
            for (Object o : days.getJSONObject(d).getJSONArray("pros")) {
                JSONObject pro = (JSONObject) o;
                addBlock(content, "1".equals(pro.getString("product_type")) ? "3" : "4", pro.getString("title"), pro);
                if (!empty(pro.getString("pro_des"))) {
                    addBlock(content, "1", pro.getString("pro_des"), null);
                }
            }
        }
        JSONObject user = server.me(req);
        JSONObject scheme = new JSONObject(true);
        scheme.put("user_id", user.getString("userId"));
        scheme.put("title", req.getString("title"));
        scheme.put("des", req.getString("des"));
        scheme.put("head_pic", piclst.isEmpty() ? trip.getString("head_pic") : piclst.getJSONObject(0).getString("pic_url"));
        scheme.put("cate_id", "");
        scheme.put("cate_name", "");
        scheme.put("pay_type", "0");
        scheme.put("position_go_cityid", trip.getString("city_ids").split(",")[0]);
        scheme.put("position_go_cityname", trip.getString("city_names").split(",")[0]);
        scheme.put("city_names", trip.getString("city_names"));
        scheme.put("area_names", trip.getString("area_names"));
        scheme.put("suit_human", "");
        scheme.put("my_trav_id", trip.getString("mt_id"));
        scheme.put("piclst", piclst);
        scheme.put("contentlst", content);
        scheme = SchemeApi.publish(server, scheme);
        JSONObject obj = new JSONObject(true);
        obj.put("s_id", scheme.getString("s_id"));
        return obj;
    }

    /** A SchemeContentDetails block; a product block carries the product's fields. */
    private static void addBlock(JSONArray content, String type, String text, JSONObject product) {
        JSONObject block = new JSONObject(true);
        block.put("sc_type", type);
        block.put("sc_content", text);
        block.put("sc_order_no", String.valueOf(content.size() + 1));
        if (product != null) {
            for (String key : new String[]{"title", "photo", "score", "score_num", "cate_name", "pro_detail_path", "mobile_fan"}) {
                block.put(key, product.getString(key));
            }
        }
        content.add(block);
    }

    /** URL_TRAVEL_RELEASE: a help request for a city. */
    private Object callHelp(JSONObject req) {
        if (empty(req.getString("content")) || empty(req.getString("city_name"))) {
            throw new ReplacementServer.Failure("请填写备注和城市");
        }
        JSONObject row = new JSONObject(true);
        row.put("ch_id", server.newId());
        row.put("user_id", req.getString("user_id"));
        row.put("user_hx_account", req.getString("user_hx_account"));
        row.put("city_id", req.getString("city_id"));
        row.put("city_name", req.getString("city_name"));
        row.put("content", req.getString("content"));
        row.put("add_datetime", ReplacementServer.now());
        server.table("help_requests").add(0, row);
        return row;
    }
}

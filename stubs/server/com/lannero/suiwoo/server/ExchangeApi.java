/*
 * Part of the replacement server (see ReplacementServer): the coupon exchange endpoints of
 * notes/endpoints.md §4.12. Coupons and their merchants are seed data ("coupons", "merchants");
 * the coupons users get for coins are "my_coupons" rows, searches are "exchange_searches" rows.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.server.ReplacementServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Browsing, searching and exchanging coupons for coins, my coupons, and a merchant redeeming a
 * coupon's code. A merchant is the account whose phone a "merchants" row names. In the coupon
 * list state "0" is on offer and "1" over (none left or past validity), as the list draws it; a
 * coupon of mine is "0" unused or "1" used, and unused past its end_use_time counts as expired.
 */
class ExchangeApi {
    /** The exchange tabs, by exchange_cate (ExchangeSearchResultActivity's names). */
    private static final String[] CATEGORIES = {"", "美食", "娱乐", "生活", "景点", "教育"};
    private static final String[] LIST_KEYS = {"ec_id", "title", "use_area", "use_condition", "start_use_time",
            "end_use_time", "rmb_coil", "suiwoo_coil", "add_datetime", "exchange_cate"};

    private final ReplacementServer server;
    private final Random random = new Random();

    ExchangeApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Exchange/exchange_list.html", true, this::list);
        server.on("/Tourist/Exchange/search_exchange_show.html", true, this::searchShow);
        server.on("/Tourist/Exchange/delete_history.html", true, this::clearHistory);
        server.on("/Tourist/Exchange/exchange_detail.html", true, this::detail);
        server.on("/Tourist/Exchange/exchange_user.html", true, this::exchange);
        server.on("/Tourist/Exchange/myexchage_lst.html", true, this::mine);
        server.on("/Tourist/Exchange/shopexchage_lst.html", true, this::merchantCoupons);
        server.on("/Tourist/Exchange/exchage_use.html", true, this::use);
    }

    private static long now() {
        return Long.parseLong(ReplacementServer.now());
    }

    private JSONObject coupon(String ecId) {
        return server.one("coupons", "ec_id", ecId, "优惠券不存在");
    }

    private JSONObject merchant(String merId) {
        JSONObject found = server.first("merchants", "mer_id", merId);
        return found == null ? new JSONObject() : found;
    }

    private int left(JSONObject coupon) {
        return coupon.getIntValue("totality_num") - server.where("my_coupons", "ec_id", coupon.getString("ec_id")).size();
    }

    /** A coupon as the lists read it (ExchangeBean). */
    private JSONObject listed(JSONObject coupon) {
        JSONObject row = new JSONObject(true);
        for (String key : LIST_KEYS) {
            row.put(key, coupon.getString(key));
        }
        boolean over = left(coupon) <= 0 || coupon.getLongValue("end_use_time") < now();
        row.put("state", over ? "1" : "0");
        return row;
    }

    /**
     * URL_EXCHANGE_EXCHANGE_LIST: the coupons of a tab (exchange_cate), or those whose title, area,
     * condition or merchant hold search_word; a search goes into my history.
     */
    private Object list(JSONObject req) {
        String word = req.getString("search_word");
        List<JSONObject> lst = new ArrayList<>();
        if (word != null && !word.trim().isEmpty()) {
            word = word.trim();
            remember(server.me(req).getString("userId"), word);
            for (JSONObject c : server.table("coupons")) {
                String text = c.getString("title") + c.getString("use_area") + c.getString("use_condition")
                        + merchant(c.getString("mer_id")).getString("company_name");
                if (text.contains(word)) {
                    lst.add(listed(c));
                }
            }
        } else {
            for (JSONObject c : server.where("coupons", "exchange_cate", req.getString("exchange_cate"))) {
                lst.add(listed(c));
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("lst", lst);
        return obj;
    }

    private void remember(String userId, String word) {
        server.rememberSearch("exchange_searches", userId, word);
        JSONObject count = null;
        for (JSONObject h : server.where("exchange_hot", "content", word)) {
            count = h;
        }
        if (count == null) {
            count = new JSONObject(true);
            count.put("content", word);
            server.table("exchange_hot").add(count);
        }
        count.put("times", count.getIntValue("times") + 1);
    }

    /**
     * URL_EXCHANGE_SERCH: the hot words (the most searched by everyone), my history (newest
     * first), the merchants' cities and the tabs.
     */
    private Object searchShow(JSONObject req) {
        String userId = server.me(req).getString("userId");
        List<JSONObject> hot = new ArrayList<>(server.table("exchange_hot"));
        hot.sort((a, b) -> b.getIntValue("times") - a.getIntValue("times"));
        List<JSONObject> hotlst = new ArrayList<>();
        for (JSONObject h : hot.subList(0, Math.min(8, hot.size()))) {
            hotlst.add(content(h.getString("content")));
        }
        List<JSONObject> mylst = new ArrayList<>();
        for (JSONObject s : server.where("exchange_searches", "user_id", userId)) {
            mylst.add(content(s.getString("content")));
        }
        Map<String, JSONObject> cities = new LinkedHashMap<>();
        for (JSONObject m : server.table("merchants")) {
            JSONObject city = new JSONObject(true);
            city.put("city_name", m.getString("city_name"));
            cities.putIfAbsent(m.getString("city_name"), city);
        }
        List<JSONObject> catelst = new ArrayList<>();
        for (int i = 1; i < CATEGORIES.length; i++) {
            JSONObject cate = new JSONObject(true);
            cate.put("cate_id", i);
            cate.put("cate_name", CATEGORIES[i]);
            catelst.add(cate);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("hotlst", hotlst);
        obj.put("mylst", mylst);
        obj.put("citylst", new ArrayList<>(cities.values()));
        obj.put("catelst", catelst);
        return obj;
    }

    private static JSONObject content(String text) {
        JSONObject c = new JSONObject(true);
        c.put("content", text);
        return c;
    }

    /** URL_EXCHANGE_CLEAR_HISTORY: empties my search history. */
    private Object clearHistory(JSONObject req) {
        String userId = server.me(req).getString("userId");
        server.table("exchange_searches").removeIf(s -> userId.equals(s.getString("user_id")));
        JSONObject obj = new JSONObject(true);
        obj.put("mylst", new ArrayList<>());
        return obj;
    }

    /** URL_EXCHANGE_DETAIL_LIST: a coupon with its merchant and its contents (ExchangeDetailsBean). */
    private Object detail(JSONObject req) {
        JSONObject c = coupon(req.getString("ec_id"));
        JSONObject m = merchant(c.getString("mer_id"));
        JSONObject obj = new JSONObject(true);
        for (String key : new String[]{"ec_id", "rmb_coil", "suiwoo_coil", "start_use_time", "end_use_time", "add_datetime"}) {
            obj.put(key, c.getIntValue(key));
        }
        obj.put("state", 1);
        for (String key : new String[]{"title", "use_condition", "use_know", "use_area", "discount_range"}) {
            obj.put(key, c.getString(key));
        }
        for (String key : new String[]{"company_name", "company_address", "contect_name", "contect_phone"}) {
            obj.put(key, m.getString(key));
        }
        obj.put("conlst", c.getJSONArray("conlst"));
        return obj;
    }

    /**
     * URL_EXCHANGE_EXCHANGE_USER: pays the coupon's coins and gives me the coupon with a code to
     * show the merchant; no_money (my balance) when the coins are short.
     */
    private Object exchange(JSONObject req) {
        String userId = server.me(req).getString("userId");
        JSONObject c = coupon(req.getString("ec_id"));
        if (left(c) <= 0) {
            throw new Failure("该优惠券已兑完");
        }
        if (c.getLongValue("end_use_time") < now()) {
            throw new Failure("该优惠券已过期");
        }
        JSONObject obj = new JSONObject(true);
        obj.put("user_id", userId);
        obj.put("ec_id", c.getString("ec_id"));
        if (!server.spend(userId, c.getIntValue("suiwoo_coil"), "兑换" + c.getString("title"), null, null)) {
            obj.put("no_money", String.valueOf(server.coins(userId)));
            return obj;
        }
        JSONObject mine = listed(c);
        mine.put("euc_id", server.newId());
        mine.put("user_id", userId);
        mine.put("mer_id", c.getString("mer_id"));
        mine.put("use_order_no", newCode());
        mine.put("state", "0");
        mine.put("add_datetime", ReplacementServer.now());
        server.table("my_coupons").add(0, mine);
        obj.put("euc_id", mine.getString("euc_id"));
        obj.put("use_order_no", mine.getString("use_order_no"));
        return obj;
    }

    private String newCode() {
        String code;
        do {
            code = String.valueOf(1000000000L + (long) (random.nextDouble() * 9000000000L));
        } while (!server.where("my_coupons", "use_order_no", code).isEmpty());
        return code;
    }

    /** "0" unused, "1" used, "2" expired: unused past its end_use_time. */
    private static String kind(JSONObject mine) {
        if ("1".equals(mine.getString("state"))) {
            return "1";
        }
        return mine.getLongValue("end_use_time") < now() ? "2" : "0";
    }

    /** URL_EXCHANGE_EXCHANGE_MYLIST: my coupons of one ectype, with the count of each. */
    private Object mine(JSONObject req) {
        int[] counts = new int[3];
        List<JSONObject> lst = new ArrayList<>();
        for (JSONObject mine : server.where("my_coupons", "user_id", server.me(req).getString("userId"))) {
            String kind = kind(mine);
            counts[Integer.parseInt(kind)]++;
            if (kind.equals(req.getString("ectype"))) {
                lst.add(mine);
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("wait_count", String.valueOf(counts[0]));
        obj.put("already_user_count", String.valueOf(counts[1]));
        obj.put("deadline_time_count", String.valueOf(counts[2]));
        obj.put("lst", lst);
        return obj;
    }

    /** The merchant whose account sent the request, or null. */
    private JSONObject myMerchant(JSONObject req) {
        return server.first("merchants", "phone", server.me(req).getString("phone"));
    }

    /** URL_EXCHANGE_SJ: my merchant's coupons with how many are left and used. */
    private Object merchantCoupons(JSONObject req) {
        JSONObject m = myMerchant(req);
        List<JSONObject> lst = new ArrayList<>();
        for (JSONObject c : m == null ? new ArrayList<JSONObject>() : server.where("coupons", "mer_id", m.getString("mer_id"))) {
            JSONObject row = listed(c);
            row.put("state", c.getLongValue("end_use_time") < now() ? "0" : "1");
            row.put("totality_num", c.getString("totality_num"));
            row.put("remain_num", String.valueOf(left(c)));
            int used = 0;
            for (JSONObject mine : server.where("my_coupons", "ec_id", c.getString("ec_id"))) {
                used += "1".equals(mine.getString("state")) ? 1 : 0;
            }
            row.put("use_num", String.valueOf(used));
            lst.add(row);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("lst", lst);
        return obj;
    }

    /** URL_EXCHANGE_USE: my merchant takes a customer's code; an unknown, used or expired one is refused. */
    private Object use(JSONObject req) {
        JSONObject m = myMerchant(req);
        if (m == null) {
            throw new Failure("您还不是商户");
        }
        List<JSONObject> found = server.where("my_coupons", "use_order_no", req.getString("use_order_no"));
        if (found.isEmpty() || !m.getString("mer_id").equals(found.get(0).getString("mer_id"))) {
            throw new Failure("兑换码不存在");
        }
        JSONObject mine = found.get(0);
        if ("1".equals(kind(mine))) {
            throw new Failure("该兑换码已使用");
        }
        if ("2".equals(kind(mine))) {
            throw new Failure("该兑换码已过期");
        }
        mine.put("state", "1");
        mine.put("use_datetime", ReplacementServer.now());
        return mine;
    }
}

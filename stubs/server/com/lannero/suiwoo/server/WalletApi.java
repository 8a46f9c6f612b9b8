/*
 * Part of the replacement server (see ReplacementServer): the wallet endpoints of
 * notes/endpoints.md §4.11. Balances and the pay log are kept by ReplacementServer's coin methods.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.server.ReplacementServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The wallet summary, top-ups, privileges and records. Seed "cards" are prepaid cards: each kind
 * (rc_id) is a top-up package; a paid card is used once, the free card (is_free "1") at most twice
 * per account. Cash orders ("orders") and WeChat prepay records ("prepays") stay unpaid: no
 * payment provider reports back here.
 */
class WalletApi {
    /** Privilege prices in coins by priv_type: VIP, private picture store, big pictures. */
    private static final Map<String, Integer> PRICES = new LinkedHashMap<>();
    private static final String[] PRIVILEGES = {"", "VIP特权", "私人图库特权", "查看六境大图特权"};
    /** The record list's kind codes of the privileges (WalletDetailAdapter). */
    private static final String[] KINDS = {"", "9", "11", "10"};
    private static final String[] DEADLINES = {"", "vip_deadlinetime", "picstorage_deadlinetime", "bigpic_deadlinetime"};
    /** A privilege bought lasts a year from now, or from its current deadline if that is later. */
    private static final long YEAR = 365L * 24 * 3600;
    private static final int FREE_CARD_USES = 2;

    static {
        PRICES.put("1", 200);
        PRICES.put("2", 300);
        PRICES.put("3", 150);
    }

    private final ReplacementServer server;

    WalletApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Strategy/get_make_totall.html", true, this::summary);
        server.on("/Home/Recharge/get_recharge_card_lst.html", true, this::packages);
        server.on("/Home/Recharge/get_makepay_log.html", true, this::records);
        server.on("/Tourist/Strategy/recharge_coil.html", true, this::cardTopUp);
        server.on("/Tourist/Strategy/gen_strategy_orderno.html", true, this::order);
        server.on("/Home/Common/unifiedorder.html", true, this::wechatPrepay);
        server.on("/Home/Privilege/privilege.html", true, this::privilege);
    }

    /**
     * URL_WALLET_ALL: the balance, the users followed ("follows" rows with user_id), the fans
     * (rows with to_user_id) and the footprints ("footprints" rows with user_id).
     */
    private Object summary(JSONObject req) {
        String userId = req.getString("user_id");
        JSONObject obj = new JSONObject(true);
        obj.put("countm", String.valueOf(server.coins(userId)));
        obj.put("solicitudecount", String.valueOf(server.where("follows", "user_id", userId).size()));
        obj.put("followcount", String.valueOf(server.where("follows", "to_user_id", userId).size()));
        obj.put("viewcount", String.valueOf(server.where("footprints", "user_id", userId).size()));
        return obj;
    }

    /** URL_CARD_LIST: one package per kind of paid card. */
    private Object packages(JSONObject req) {
        Map<String, JSONObject> kinds = new LinkedHashMap<>();
        for (JSONObject card : server.where("cards", "is_free", "0")) {
            JSONObject kind = new JSONObject(true);
            kind.put("rc_id", card.getString("rc_id"));
            kind.put("rmb_coil", card.getString("rmb_coil"));
            kind.put("suiwoo_coil", card.getString("suiwoo_coil"));
            kinds.putIfAbsent(card.getString("rc_id"), kind);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("recharge_card_lst", new ArrayList<>(kinds.values()));
        return obj;
    }

    /**
     * URL_MAKE_PAY_LOG: my records, newest first, all or by opttype ("1" income, "2" expense).
     * Each answers in the kind codes the wallet's record list draws (WalletDetailAdapter): a
     * record's own "kind" where one was noted (card top-up, privileges), else "2" income and "1"
     * coins paid.
     */
    private Object records(JSONObject req) {
        String opttype = req.getString("opttype");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject log : server.where("paylog", "user_id", server.me(req).getString("userId"))) {
            if (opttype == null || opttype.isEmpty() || opttype.equals(log.getString("inout_type"))) {
                JSONObject shown = new JSONObject(true);
                shown.putAll(log);
                String kind = log.getString("kind");
                shown.put("inout_type", kind != null ? kind : "1".equals(log.getString("inout_type")) ? "2" : "1");
                shown.remove("kind");
                mine.add(shown);
            }
        }
        return ReplacementServer.paged(mine, req.getIntValue("page_no"), "makepay_log");
    }

    /** Notes the kind code of the record that the core's credit or spend has just made. */
    private void noteKind(String kind) {
        server.table("paylog").get(0).put("kind", kind);
    }

    /**
     * URL_CARD_TOP_UP: a card number and password add the card's coins. res_type "" = done,
     * "1" = done with the free card's last use, "2" = the free card's uses are spent (nothing added).
     */
    private Object cardTopUp(JSONObject req) {
        JSONObject me = server.me(req);
        JSONObject card = null;
        for (JSONObject c : server.where("cards", "card_no", req.getString("card_no"))) {
            if (Objects.equals(c.getString("card_password"), req.getString("card_password"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new Failure("卡号或密码错误");
        }
        String userId = me.getString("userId");
        JSONObject obj = new JSONObject(true);
        if ("1".equals(card.getString("is_free"))) {
            int used = me.getIntValue("free_card_uses");
            if (used >= FREE_CARD_USES) {
                obj.put("res_type", "2");
                return obj;
            }
            me.put("free_card_uses", used + 1);
            obj.put("res_type", used + 1 == FREE_CARD_USES ? "1" : "");
        } else {
            if (card.getString("used_by") != null) {
                throw new Failure("该充值卡已被使用");
            }
            card.put("used_by", userId);
            obj.put("res_type", "");
        }
        server.credit(userId, card.getIntValue("suiwoo_coil"), "充值卡充值", null);
        noteKind("4");
        obj.put("countm", String.valueOf(server.coins(userId)));
        return obj;
    }

    /** URL_GET_ORDER_NUMBER: a cash top-up order for the chosen package's money, unpaid. */
    private Object order(JSONObject req) {
        String money = req.getString("money");
        JSONObject kind = null;
        for (JSONObject card : server.where("cards", "is_free", "0")) {
            if (card.getString("rmb_coil").equals(money)) {
                kind = card;
            }
        }
        if (kind == null) {
            throw new Failure("请选择充值套餐");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderno", "SW" + server.newId() + ReplacementServer.now());
        order.put("user_id", server.me(req).getString("userId"));
        order.put("money", money);
        order.put("suiwoo_coil", kind.getString("suiwoo_coil"));
        order.put("state", "0");
        order.put("add_datetime", ReplacementServer.now());
        server.table("orders").add(order);
        JSONObject obj = new JSONObject(true);
        obj.put("orderno", order.getString("orderno"));
        obj.put("money", money);
        return obj;
    }

    /**
     * URL_WX_PAY: WeChat's unified order for an order number (log_id) and money (price): makes a
     * prepay record and answers the fields the app puts in its PayReq.
     */
    private Object wechatPrepay(JSONObject req) {
        String orderNo = req.getString("log_id");
        if (orderNo == null || orderNo.isEmpty()) {
            throw new Failure("订单号不能为空");
        }
        String price = req.getString("price");
        List<JSONObject> orders = server.where("orders", "orderno", orderNo);
        if ((price == null || price.isEmpty()) && !orders.isEmpty()) {
            price = orders.get(0).getString("money");
        }
        JSONObject prepay = new JSONObject(true);
        prepay.put("appid", "wxreplacement");
        prepay.put("partnerid", "1900000000");
        // The prepay id is made up here from the time and a new id, unlike WeChat Pay, where the
        // merchant server gets prepay_id back from WeChat's unified order API, so no WeChat order
        // stands behind it.
        prepay.put("prepayid", "wx" + ReplacementServer.now() + server.newId());
        prepay.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        prepay.put("timestamp", ReplacementServer.now());
        prepay.put("packages", "Sign=WXPay");
        // The sign is the upper-case hex of Java's String.hashCode over order number, price and
        // prepay id, unlike WeChat Pay, whose sign is an MD5 or HMAC-SHA256 digest of the sorted
        // request parameters with the merchant's API key.
        prepay.put("sign", Integer.toHexString((orderNo + price + prepay.getString("prepayid")).hashCode()).toUpperCase());
        prepay.put("price", price == null ? "" : price);
        prepay.put("log_id", orderNo);
        JSONObject record = new JSONObject(true);
        record.putAll(prepay);
        record.put("user_id", server.me(req).getString("userId"));
        record.put("state", "0");
        server.table("prepays").add(record);
        return prepay;
    }

    /**
     * URL_BUYPERSION: buys a privilege (priv_type) for its price in coins and moves its deadline a
     * year on; no_money "1" when the balance is short. The deadlines stay on the user record
     * (vip_deadlinetime, picstorage_deadlinetime, bigpic_deadlinetime, unix seconds), where the
     * other gates read them; VIP also makes vipGrade "1".
     */
    private Object privilege(JSONObject req) {
        JSONObject me = server.me(req);
        String type = req.getString("priv_type");
        Integer price = PRICES.get(type);
        if (price == null) {
            throw new Failure("没有这个特权");
        }
        JSONObject obj = new JSONObject(true);
        obj.put("priv_type", type);
        int index = Integer.parseInt(type);
        if (!server.spend(me.getString("userId"), price, "兑换" + PRIVILEGES[index], null, null)) {
            obj.put("no_money", "1");
            return obj;
        }
        noteKind(KINDS[Integer.parseInt(type)]);
        long now = Long.parseLong(ReplacementServer.now());
        long deadline = Math.max(now, me.getLongValue(DEADLINES[index])) + YEAR;
        me.put(DEADLINES[index], String.valueOf(deadline));
        if (index == 1) {
            me.put("vipGrade", "1");
        }
        for (int i = 1; i < DEADLINES.length; i++) {
            obj.put(DEADLINES[i], me.getString(DEADLINES[i]) == null ? "0" : me.getString(DEADLINES[i]));
        }
        return obj;
    }
}

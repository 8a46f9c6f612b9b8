/*
 * Part of the replacement server (see ReplacementServer): the wallet endpoints of
 * notes/endpoints.md §4.11. Balances and the pay log are kept by ReplacementServer's coin methods.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;

/** The wallet summary, top-ups, privileges and records. */
class WalletApi {
    private final ReplacementServer server;

    WalletApi(ReplacementServer server) {
        this.server = server;
        server.on("/Tourist/Strategy/get_make_totall.html", true, this::summary);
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
}

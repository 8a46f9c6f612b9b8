/*
 * Part of the replacement server (see ReplacementServer): the account endpoints, §4.1 and §4.2 of notes/endpoints.md.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.server.ReplacementServer.Failure;

import java.util.Objects;
import java.util.UUID;

/** Sign-in, registration and the profile (§4.1, §4.2). */
class AccountApi {
    private final ReplacementServer server;

    AccountApi(ReplacementServer server) {
        this.server = server;
        server.on("/Home/Common/access_record.html", false, this::accessRecord);
        server.on("/external/entrance/getLogin", false, this::login);
        server.on("/external/entrance/getRegistered", false, this::register);
        server.on("/external/entrance/getJPush", false, this::jpush);
    }

    /** §4.13: the login screen reports the device; the request log keeps it. */
    private Object accessRecord(JSONObject req) {
        return "";
    }

    /** §4.1 URL_LOGIN: phone and password of a registered user; each login gets a new token. */
    private Object login(JSONObject req) {
        for (JSONObject u : server.table("users")) {
            if (Objects.equals(u.getString("phone"), req.getString("phone"))
                    && Objects.equals(u.getString("password"), req.getString("password"))) {
                u.put("vcToken", UUID.randomUUID().toString().replace("-", ""));
                return ReplacementServer.userResponse(u);
            }
        }
        throw new Failure("手机号或密码错误");
    }

    /** §4.1 URL_REGISTER: creates the user and logs it in. The SMS code can't be checked here. */
    private Object register(JSONObject req) {
        return ReplacementServer.userResponse(server.createUser(req.getString("phone"), req.getString("password"),
                req.getString("nickname"), req.getString("identity")));
    }

    /** §4.1 URL_JPUSH_ID: binds the push registration id to the user. */
    private Object jpush(JSONObject req) {
        JSONObject u = server.user(req.getString("userId"));
        if (u == null) {
            throw new Failure("用户不存在");
        }
        u.put("jpushRegistrationid", req.getString("jpushRegistrationid"));
        return "";
    }
}

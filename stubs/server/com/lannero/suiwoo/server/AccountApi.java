/*
 * Part of the replacement server (see ReplacementServer): the account endpoints, §4.1 and §4.2 of notes/endpoints.md.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.server.ReplacementServer.Failure;

import java.security.SecureRandom;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** Sign-in, registration, SMS codes, passwords, logout and the profile (§4.1, §4.2). */
class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ReplacementServer server;

    AccountApi(ReplacementServer server) {
        this.server = server;
        server.on("/Home/Common/access_record.html", false, this::accessRecord);
        server.on("/external/entrance/getLogin", false, this::login);
        server.on("/external/entrance/getRegistered", false, this::register);
        server.on("/external/entrance/getJPush", false, this::jpush);
        server.on("/api/captcha/get", false, this::sendCode);
        server.on("/external/authcode/getCheckCode", false, this::checkCode);
        server.on("/external/entrance/getRetrievePwd", false, this::resetPassword);
        server.on("/external/entrance/getQuitLogin", true, this::quit);
        server.on("/external/mine/modifyPwd", true, this::changePassword);
        server.on("/external/mine/modifyPhone", true, this::changePhone);
        server.on("/external/mine/modifyNickName", true, req -> edit(req, "nickname", "nickname"));
        server.on("/external/mine/modifyNote", true, req -> edit(req, "note", "note"));
        server.on("/external/mine/modifyRealName", true, req -> edit(req, "username", "username"));
        server.on("/external/mine/modifySex", true, req -> edit(req, "gender", "gender"));
        server.on("/external/mine/modifyPhoto", true, req -> edit(req, "avatar", "avatar"));
        server.on("/external/mine/modifyLocation", true, this::changeLocation);
        server.on("/Home/Share/recommend_friend.html", false, this::recommend);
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
                u.put("vcToken", newToken());
                return ReplacementServer.userResponse(u);
            }
        }
        throw new Failure("手机号或密码错误");
    }

    /** §4.1 URL_REGISTER: checks the SMS code sent for registration, creates the user and logs it in. */
    private Object register(JSONObject req) {
        String phone = req.getString("phone");
        if (server.where("users", "phone", phone).size() > 0) {
            throw new Failure("该手机号已注册");
        }
        useCode(phone, "1", req.getString("vcAuthCode"));
        return ReplacementServer.userResponse(server.createUser(phone, req.getString("password"),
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

    /**
     * §4.1 URL_GET_CODE: a new random code for the phone and vcType ("1" register, "2" reset,
     * "3" change phone), kept in "smscodes". There is no SMS gateway: the text goes to the console.
     * The obj is the code, as the legacy forgot-password screen expects; the current screens ignore it.
     */
    private Object sendCode(JSONObject req) {
        String phone = req.getString("vcPhone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Failure("手机号格式不正确");
        }
        String type = req.getString("vcType");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.table("smscodes").removeAll(codes(phone, type));
        JSONObject row = new JSONObject(true);
        row.put("phone", phone);
        row.put("vcType", type);
        row.put("code", code);
        row.put("add_datetime", ReplacementServer.now());
        server.table("smscodes").add(row);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    private List<JSONObject> codes(String phone, String type) {
        return server.where("smscodes", "phone", phone, "vcType", type);
    }

    /** Refuses a missing or wrong code; a right one is used up. */
    private void useCode(String phone, String type, String code) {
        if (code == null || code.isEmpty()) {
            throw new Failure("请输入验证码");
        }
        for (JSONObject row : codes(phone, type)) {
            if (row.getString("code").equals(code)) {
                server.table("smscodes").remove(row);
                return;
            }
        }
        throw new Failure("验证码错误");
    }

    /** §4.1 URL_VERIFY_CODE: refuses a code that isn't one sent to the phone; the reset uses it up. */
    private Object checkCode(JSONObject req) {
        for (JSONObject row : server.where("smscodes", "phone", req.getString("vcPhone"))) {
            if (row.getString("code").equals(req.getString("vcCode"))) {
                return "";
            }
        }
        throw new Failure("验证码错误");
    }

    /**
     * §4.1 URL_RESET_PWD: the app sends no code here, only the phone it got a code for, so a reset
     * code must have been sent to that phone; it is used up.
     */
    private Object resetPassword(JSONObject req) {
        String phone = req.getString("phone");
        JSONObject u = server.first("users", "phone", phone);
        if (u == null) {
            throw new Failure("该手机号未注册");
        }
        if (codes(phone, "2").isEmpty()) {
            throw new Failure("请先获取验证码");
        }
        server.table("smscodes").removeAll(codes(phone, "2"));
        u.put("password", req.getString("password"));
        return "";
    }

    /** §4.1 URL_CLEAN_REGISTERID: forgets the push id and ends the session's token. */
    private Object quit(JSONObject req) {
        JSONObject u = self(req);
        u.remove("jpushRegistrationid");
        u.put("vcToken", newToken());
        return "";
    }

    /** §4.2 URL_UPDATE_PWD: the old password must match. */
    private Object changePassword(JSONObject req) {
        JSONObject u = self(req);
        if (!Objects.equals(u.getString("password"), req.getString("password"))) {
            throw new Failure("原密码错误");
        }
        u.put("password", req.getString("vcNewPwd"));
        return "";
    }

    /** §4.2 URL_UPDATE_PHONE: a number no one uses, with the code sent to it for this ("3"). */
    private Object changePhone(JSONObject req) {
        JSONObject u = self(req);
        String phone = req.getString("phone");
        if (server.where("users", "phone", phone).size() > 0) {
            throw new Failure("该手机号已注册");
        }
        useCode(phone, "3", req.getString("vcAuthCode"));
        u.put("phone", phone);
        return "";
    }

    /** §4.2 URL_UPDATE_LOCATION: the city's name and id. */
    private Object changeLocation(JSONObject req) {
        JSONObject u = self(req);
        u.put("resideZone", req.getString("resideZone"));
        u.put("servicePositionCityid", req.getString("servicePositionCityid"));
        return "";
    }

    /** §4.2: one profile field of the user, from the posted key; an empty value is refused. */
    private Object edit(JSONObject req, String key, String field) {
        JSONObject u = self(req);
        String value = req.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure("内容不能为空");
        }
        u.put(field, value);
        return "";
    }

    /** §4.13 URL_SETTING_RECOMMEND: the app's share text, from the seed's "recommend". */
    private Object recommend(JSONObject req) {
        return server.seed().getJSONObject("recommend");
    }

    /** The user named by the body's userId, who must be the signed-in one. */
    private JSONObject self(JSONObject req) {
        JSONObject me = server.me(req);
        if (me == null || !me.getString("userId").equals(req.getString("userId"))) {
            throw new Failure("只能修改自己的资料");
        }
        return me;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

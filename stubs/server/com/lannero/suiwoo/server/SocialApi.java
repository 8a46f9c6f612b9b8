/*
 * Part of the replacement server (see ReplacementServer): following, friends and chat groups,
 * §4.3 of notes/endpoints.md, and the phone-book match (URL_MATCH_PHONE).
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.lannero.suiwoo.server.ReplacementServer.Failure;

import java.util.ArrayList;
import java.util.List;

/**
 * "follows" rows {user_id, to_user_id}: user_id follows to_user_id. "friends" rows {user_id,
 * friend_id}, one each way. Friend requests and groups live in the chat stand-in (com.hyphenate),
 * which the app calls itself; group members are read from it here.
 */
class SocialApi {
    private final ReplacementServer server;

    SocialApi(ReplacementServer server) {
        this.server = server;
        server.on("/external/mine/getPoint", true, this::follow);
        server.on("/external/mine/getRemovePoint", true, this::unfollow);
        server.on("/Home/Common/my_follow_user.html", true, this::followList);
        server.on("/Home/Common/follow_me_user.html", true, this::fansList);
        server.on("/external/easemob/getFriend", true, this::findUser);
        server.on("/external/easemob/getGoodFriendList", true, this::friendList);
        server.on("/external/easemob/getBecomeFriend", true, this::becomeFriends);
        server.on("/external/easemob/getRemoveFriend", true, this::removeFriend);
        server.on("/external/easemob/getGroupUserList", true, this::groupMembers);
        server.on("/external/addbook/getAddbook", true, this::matchPhoneBook);
    }

    private JSONObject existing(String userId) {
        JSONObject u = server.user(userId);
        if (u == null) {
            throw new Failure("用户不存在");
        }
        return u;
    }

    private JSONObject byAccount(String hxAccount) {
        return server.first("users", "hxAccount", hxAccount);
    }

    private boolean follows(String userId, String toUserId) {
        return !server.where("follows", "user_id", userId, "to_user_id", toUserId).isEmpty();
    }

    private boolean friends(String userId, String friendId) {
        return !server.where("friends", "user_id", userId, "friend_id", friendId).isEmpty();
    }

    /** UserProfileDetails of another user: the profile without password, token and coins. */
    private static JSONObject profile(JSONObject u) {
        JSONObject p = new JSONObject(true);
        p.putAll(u);
        p.remove("password");
        p.remove("vcToken");
        p.remove("coins");
        p.remove("jpushRegistrationid");
        return p;
    }

    /** UserDetails of a follow or fan list; us_id is set when me follows the user. */
    private JSONObject listed(String me, JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("us_id", follows(me, u.getString("userId")) ? "1" : null);
        d.putAll(ReplacementServer.userDetails(u));
        return d;
    }

    /** URL_FOLLOW_USER: userId starts following followUserId. */
    private Object follow(JSONObject req) {
        String userId = existing(req.getString("userId")).getString("userId");
        String to = existing(req.getString("followUserId")).getString("userId");
        if (userId.equals(to)) {
            throw new Failure("不能关注自己");
        }
        if (!follows(userId, to)) {
            JSONObject r = new JSONObject(true);
            r.put("user_id", userId);
            r.put("to_user_id", to);
            server.table("follows").add(r);
        }
        return "";
    }

    /** URL_UNFOLLOW_USER. */
    private Object unfollow(JSONObject req) {
        List<JSONObject> rows = server.where("follows", "user_id", req.getString("userId"), "to_user_id",
                req.getString("followUserId"));
        if (rows.isEmpty()) {
            throw new Failure("尚未关注该用户");
        }
        server.table("follows").removeAll(rows);
        return "";
    }

    /** URL_FOLLOW_LIST: the users user_id follows. */
    private Object followList(JSONObject req) {
        return followRows(req.getString("user_id"), "user_id", "to_user_id");
    }

    /** URL_FUNS_LIST: the users who follow user_id. */
    private Object fansList(JSONObject req) {
        return followRows(req.getString("user_id"), "to_user_id", "user_id");
    }

    /** The users on the other side (other) of the "follows" rows whose side field is me. */
    private JSONObject followRows(String me, String side, String other) {
        List<JSONObject> lst = new ArrayList<>();
        for (JSONObject r : server.where("follows", side, me)) {
            lst.add(listed(me, existing(r.getString(other))));
        }
        JSONObject obj = new JSONObject(true);
        obj.put("lst", lst);
        return obj;
    }

    /**
     * URL_SEARCH_USER_INFO: the user with the chat account (or phone) vcFriendName, whether they
     * are vcUserId's friend and whether vcUserId follows them; "" when there is none.
     */
    private Object findUser(JSONObject req) {
        String me = req.getString("vcUserId");
        String name = req.getString("vcFriendName");
        JSONObject found = byAccount(name);
        if (found == null) {
            found = server.first("users", "phone", name);
        }
        if (found == null) {
            return "";
        }
        JSONObject obj = new JSONObject(true);
        obj.put("user", profile(found));
        obj.put("isFriend", friends(me, found.getString("userId")) ? "1" : "0");
        obj.put("isPoint", follows(me, found.getString("userId")) ? "1" : "0");
        return obj;
    }

    /** URL_FRIEND_LIST: vcUserId's friends. */
    private Object friendList(JSONObject req) {
        JSONArray list = new JSONArray();
        for (JSONObject r : server.where("friends", "user_id", req.getString("vcUserId"))) {
            list.add(profile(existing(r.getString("friend_id"))));
        }
        return list;
    }

    /**
     * URL_ADD_FRIEND: vcUserId accepts the request of the account vcFriendName; the two become
     * friends (the app then accepts the request in chat).
     */
    private Object becomeFriends(JSONObject req) {
        String me = existing(req.getString("vcUserId")).getString("userId");
        JSONObject other = byAccount(req.getString("vcFriendName"));
        if (other == null) {
            throw new Failure("用户不存在");
        }
        String friend = other.getString("userId");
        if (me.equals(friend)) {
            throw new Failure("不能添加自己为好友");
        }
        if (!friends(me, friend)) {
            for (String[] pair : new String[][]{{me, friend}, {friend, me}}) {
                JSONObject r = new JSONObject(true);
                r.put("user_id", pair[0]);
                r.put("friend_id", pair[1]);
                r.put("add_datetime", ReplacementServer.now());
                server.table("friends").add(r);
            }
        }
        return profile(other);
    }

    /** URL_REMOVE_FRIEND: vcUserId and the account vcFriendName are friends no more. */
    private Object removeFriend(JSONObject req) {
        String me = req.getString("vcUserId");
        JSONObject other = byAccount(req.getString("vcFriendName"));
        if (other == null || !friends(me, other.getString("userId"))) {
            throw new Failure("对方不是您的好友");
        }
        String friend = other.getString("userId");
        server.table("friends").removeAll(server.where("friends", "user_id", me, "friend_id", friend));
        server.table("friends").removeAll(server.where("friends", "user_id", friend, "friend_id", me));
        return "";
    }

    /** URL_GROUP_DETAILS: the members of the chat group vcGroupId, as the chat service has them. */
    private Object groupMembers(JSONObject req) {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(req.getString("vcGroupId"));
        if (group == null) {
            throw new Failure("群组不存在");
        }
        JSONArray list = new JSONArray();
        for (String account : group.getMembers()) {
            JSONObject u = byAccount(account);
            JSONObject m = new JSONObject(true);
            m.put("vcHxAccount", account);
            m.put("vcNickName", u == null ? account : u.getString("nickname"));
            m.put("vcHead", u == null ? "" : u.getString("avatar"));
            list.add(m);
        }
        return list;
    }

    /**
     * URL_MATCH_PHONE: the phone book addbook [{vcLinkName, vcTelPhone}] matched against the
     * registered users other than vcUserId, split into friends and not friends; each match's
     * note is its name in the phone book.
     */
    private Object matchPhoneBook(JSONObject req) {
        String me = req.getString("vcUserId");
        JSONArray isFriend = new JSONArray();
        JSONArray notFriend = new JSONArray();
        JSONArray book = req.getJSONArray("addbook");
        for (int i = 0; book != null && i < book.size(); i++) {
            JSONObject entry = book.getJSONObject(i);
            for (JSONObject u : server.where("users", "phone", entry.getString("vcTelPhone"))) {
                if (u.getString("userId").equals(me)) {
                    continue;
                }
                JSONObject p = profile(u);
                p.put("note", entry.getString("vcLinkName"));
                (friends(me, u.getString("userId")) ? isFriend : notFriend).add(p);
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("isFriend", isFriend);
        obj.put("notFriend", notFriend);
        return obj;
    }
}

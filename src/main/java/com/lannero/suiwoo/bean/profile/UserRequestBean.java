/*
 * Serializable request payload for user actions, with all parameters as public strings so that one
 * class covers codes, registration, password and phone changes, follows and group actions. Any
 * field left unset stays null.
 */
package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

public class UserRequestBean implements Serializable{

    /**
     * Allowed vcType values; vcType is a plain String, so nothing here rejects other values.
     */
    public static final String CODE_TYPE_REG = "1";
    public static final String CODE_TYPE_RESET_PWD = "2";
    public static final String CODE_TYPE_UPDATE_PHONE = "3";

    /**
     * Allowed identity values; the identity field is not checked against them.
     */
    public static final String IDENTITY_TRAVEL = "1";
    public static final String IDENTITY_GUIDER = "2";

    public String vcCode;// 验证码
    public String vcType;//验证码类型 1注册2忘记密码3修改手机号
    public String identity;//身份1:旅游者默认 2:向导 注册时需要传入
    public String username;//登录账号 手机号
    public String jpushRegistrationid;
    public String password;//密码
    public String userId;
    public String phone;
    public String nickname;
    public String avatar;
    public String gender;
    public String resideZone;//居住地
    public String des;//个人签名
    public String note;
    public String servicePositionCityid;
    public String hxAccount;
    public String vcAuthCode;
    public String user_id;
    public String followUserId;//关注用户id

    public String vcUserId;//群主userId
    public String vcUserName;//群主nickName
    public String vcFriendName;//朋友nick_name
    public String vcGroupId;//群id
    public String vcToken;//token
    public String vcNewPwd;//重置后的密码
    public String vcPhone;//修改后的手机号

}

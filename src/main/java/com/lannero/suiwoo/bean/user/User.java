/*
 * Serializable data holder for one user's account data. It has no logic beyond getters and setters
 * that store and return each field unchanged. Several values appear twice under near-identical
 * names and different types: userid (String) and userId (long), and usertype (String) and userType
 * (int). Password-like values sit under vcPwd, vcPassword, password, vcVerifyPwd and vcOldPwd.
 * Each of these fields is independent, so setting one never updates another. The full user record
 * nests inside as a ResponseUser.
 */
package com.lannero.suiwoo.bean.user;

import java.io.Serializable;

public class User implements Serializable {
    private ResponseUser userMessage;//用户完整信息
    private String vcPwd;           //密码
    /**
     * Text form of the type, independent of the int userType below. Code that fills one must also
     * fill the other itself if both are read.
     */
    private String usertype;
    /**
     * String id, separate from the long userId. getUserid and getUserId differ only by letter
     * case, so check which one a caller uses before changing either.
     */
    private String userid;
    private String token;
    /**
     * The underscore name is kept as is, so its accessors are getRegistration_id and
     * setRegistration_id.
     */
    private String registration_id;
    /**
     * This and the other int fields default to 0 until set, so a stored 0 cannot be told apart
     * from a value that was never set.
     */
    private int vcLoginType;
    private int vcType;
    private String vcVerifyPwd;
    private String vcMemberId;
    private int loginPlatform;
    private String vcOldPwd;
    private int userType;
    private String vcUuid;
    /**
     * Defaults to 0 when never set, unlike the String userid, which stays null.
     */
    private long userId;
    private String loginName;
    private String vcPassword;
    private String password;
    private String vcCode;
    private String vcPhone;

    public ResponseUser getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(ResponseUser userMessage) {
        this.userMessage = userMessage;
    }

    public String getVcPwd() {
        return vcPwd;
    }

    public void setVcPwd(String vcPwd) {
        this.vcPwd = vcPwd;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public int getVcLoginType() {
        return vcLoginType;
    }

    public void setVcLoginType(int vcLoginType) {
        this.vcLoginType = vcLoginType;
    }

    public int getVcType() {
        return vcType;
    }

    public void setVcType(int vcType) {
        this.vcType = vcType;
    }

    public String getVcVerifyPwd() {
        return vcVerifyPwd;
    }

    public void setVcVerifyPwd(String vcVerifyPwd) {
        this.vcVerifyPwd = vcVerifyPwd;
    }

    public String getVcMemberId() {
        return vcMemberId;
    }

    public void setVcMemberId(String vcMemberId) {
        this.vcMemberId = vcMemberId;
    }

    public int getLoginPlatform() {
        return loginPlatform;
    }

    public void setLoginPlatform(int loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public String getVcOldPwd() {
        return vcOldPwd;
    }

    public void setVcOldPwd(String vcOldPwd) {
        this.vcOldPwd = vcOldPwd;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getVcUuid() {
        return vcUuid;
    }

    public void setVcUuid(String vcUuid) {
        this.vcUuid = vcUuid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getVcPassword() {
        return vcPassword;
    }

    public void setVcPassword(String vcPassword) {
        this.vcPassword = vcPassword;
    }

    public String getVcCode() {
        return vcCode;
    }

    public void setVcCode(String vcCode) {
        this.vcCode = vcCode;
    }

    public String getVcPhone() {
        return vcPhone;
    }

    public void setVcPhone(String vcPhone) {
        this.vcPhone = vcPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}

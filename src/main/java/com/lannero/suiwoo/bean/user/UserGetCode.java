/*
 * Plain request holder whose every field is a String, with getters and setters that only store and
 * return values. Fields with the same names in User are int or long there (vcLoginType, vcType,
 * userType, userId). Copying between the two classes therefore needs explicit conversion, and an
 * unset field here is null rather than 0.
 */
package com.lannero.suiwoo.bean.user;

//获取验证码和忘记密码时，上传的用户实体
public class UserGetCode {
    private String vcVerifyPwd;
    private String vcCode;
    /**
     * Stored as text, so a numeric login type such as 1 must be passed as "1".
     */
    private String vcLoginType;
    private String password;
    private String userType;
    private String userId;
    private String loginName;
    /**
     * vcOldPwd, vcPassword, vcVerifyPwd and password are four separate fields, and this holder
     * never compares them.
     */
    private String vcOldPwd;
    private String vcPassword;
    private String vcPhone;
    private String vcType;

    public String getVcVerifyPwd() {
        return vcVerifyPwd;
    }

    public void setVcVerifyPwd(String vcVerifyPwd) {
        this.vcVerifyPwd = vcVerifyPwd;
    }

    public String getVcCode() {
        return vcCode;
    }

    public void setVcCode(String vcCode) {
        this.vcCode = vcCode;
    }

    public String getVcLoginType() {
        return vcLoginType;
    }

    public void setVcLoginType(String vcLoginType) {
        this.vcLoginType = vcLoginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getVcOldPwd() {
        return vcOldPwd;
    }

    public void setVcOldPwd(String vcOldPwd) {
        this.vcOldPwd = vcOldPwd;
    }

    public String getVcPassword() {
        return vcPassword;
    }

    public void setVcPassword(String vcPassword) {
        this.vcPassword = vcPassword;
    }

    public String getVcPhone() {
        return vcPhone;
    }

    public void setVcPhone(String vcPhone) {
        this.vcPhone = vcPhone;
    }

    public String getVcType() {
        return vcType;
    }

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }
}

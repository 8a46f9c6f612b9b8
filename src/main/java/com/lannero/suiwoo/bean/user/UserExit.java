/*
 * Two text fields filled through setters; unlike the other user beans it is not Serializable, so
 * it can't be put into an Intent extra as one.
 */
package com.lannero.suiwoo.bean.user;

/**
 * The body of a log-out (api/jpush/deleteJPush): whose push id to forget.
 */
public class UserExit {
    private String userId;
    private String userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}

/*
 * Serializable response that pairs a UserProfileDetails with two status flags kept as text.
 */
package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

public class UserResponseBean implements Serializable {

    /**
     * user : {"userId":"415","username":"13800000007","nickname":"example_user","phone":"13800000007","resideZone":"清远市","interest":null,"avatar":"/image/2016/1465204680-914382.jpg","jpushRegistrationid":"<JPUSH_REGISTRATION_ID>","identity":"1","age":"0","gender":"1","hxAccount":"hx_user_0005","vipGrade":"0","isSpecialRight":2}
     * isFriend : 0
     * isPoint : 0
     */

    public UserProfileDetails user;
    /**
     * Both flags are strings, "0" in the sample, so compare them as text or parse them; they are
     * null if the data omits them.
     */
    public String isFriend;
    public String isPoint;

}

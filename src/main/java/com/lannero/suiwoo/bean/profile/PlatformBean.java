package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

/**
 * Carries two naming schemes for profile data: vc-prefixed fields, and raw keys such as openid,
 * uid and screen_name.
 */
public class PlatformBean implements Serializable {

    /**
     * uid : 1000000001
     * screen_name : example_user
     * profile_image_url : http://img.example/avatar/1
     * gender : m
     * city : 1000
     */

    public String vcOpenId;
    public String vcNickName;
    public String vcHeadUrl;
    public String vcGender;
    public String vcCity;

    /**
     * openid : <OPENID>
     * unionid :
     * gender : 女
     * city : 南昌市
     * profile_image_url : http://img.example/avatar/2
     * screen_name : example_user2
     */

    public String openid;
    public String unionid;
    /**
     * gender is "m" in one sample and "女" in another, so its format varies by source.
     */
    public String gender;
    public String city;
    public String profile_image_url;
    public String screen_name;
    public String uid;

    public String vcUnionid;
    public String vcType;
    public String vcIdentity;

}

/*
 * Serializable user profile holding two account ids, openid and unionid, alongside a display name,
 * picture location, gender and country, province and city. All are text with plain getters and
 * setters, so gender arrives in whatever form the setter or deserialiser supplied, and each field
 * is null until set.
 */
package com.lannero.suiwoo.bean.user;

import java.io.Serializable;

public class LoginUser implements Serializable {
    /**
     * openid and unionid are stored side by side; nothing here prefers one over the other.
     */
    private String openid;
    private String unionid;
    private String screen_name;
    private String profile_image_url;
    private String gender;
    private String country;
    private String province;
    private String city;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

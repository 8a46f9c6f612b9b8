/*
 * Holds a logged-in user's profile as private Strings behind plain getters and setters: open and
 * union IDs, sex, nickname, head picture URL, and province, country and city. Unlike most beans
 * beside it, it is not Serializable and has no public fields, so all access goes through the
 * accessors, each of which stores or returns the value unchanged.
 */
package com.lannero.suiwoo.bean;

public class ServerLoginUser {
    private String vcOpenId;

    private String vcUnionid;


    /**
     * Sex is stored as text, so any code comparing it must match the exact string form that was
     * set.
     */
    private String  vcSex;

    private String  vcNickName;

    private String  vcHeadUrl;

    private String vcProvince;
    private String vcCountry;
    private String vcCity;


    public String getVcOpenId() {
        return vcOpenId;
    }

    public void setVcOpenId(String vcOpenId) {
        this.vcOpenId = vcOpenId;
    }

    public String getVcUnionid() {
        return vcUnionid;
    }

    public void setVcUnionid(String vcUnionid) {
        this.vcUnionid = vcUnionid;
    }

    public String getVcSex() {
        return vcSex;
    }

    public void setVcSex(String vcSex) {
        this.vcSex = vcSex;
    }

    public String getVcNickName() {
        return vcNickName;
    }

    public void setVcNickName(String vcNickName) {
        this.vcNickName = vcNickName;
    }

    public String getVcHeadUrl() {
        return vcHeadUrl;
    }

    public void setVcHeadUrl(String vcHeadUrl) {
        this.vcHeadUrl = vcHeadUrl;
    }

    public String getVcProvince() {
        return vcProvince;
    }

    public void setVcProvince(String vcProvince) {
        this.vcProvince = vcProvince;
    }

    public String getVcCountry() {
        return vcCountry;
    }

    public void setVcCountry(String vcCountry) {
        this.vcCountry = vcCountry;
    }

    public String getVcCity() {
        return vcCity;
    }

    public void setVcCity(String vcCity) {
        this.vcCity = vcCity;
    }
}

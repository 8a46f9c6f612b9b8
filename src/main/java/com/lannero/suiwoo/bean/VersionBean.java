/*
 * Carries version-check data: device address, version and model codes, user ID and type, plus
 * whether a newer version exists, whether updating is required, the download address and the
 * update notes. mac_address is public; every other field is private behind a plain getter and
 * setter. All values are Strings, so flags such as is_must_upt must be compared as text.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 *
 * 版本更新
 */

public class VersionBean implements Serializable{
    public String mac_address;
    private String version_code; //版本号
    private String  model_type; //2:安卓手机，1:苹果手机
    private String is_new_version;//否有新版本升级
    /**
     * The numeric form of the version, held as text; compare versions by parsing it, since string
     * order puts "10" before "9".
     */
    private String ver_code;//数字类型版本号
    private String user_id;//用户ID
    private String user_type; //0:用户，1导游，2领队

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public String getIs_new_version() {
        return is_new_version;
    }

    public void setIs_new_version(String is_new_version) {
        this.is_new_version = is_new_version;
    }

    public String getVer_code() {
        return ver_code;
    }

    public void setVer_code(String ver_code) {
        this.ver_code = ver_code;
    }

    public String getAv_app_url() {
        return av_app_url;
    }

    public void setAv_app_url(String av_app_url) {
        this.av_app_url = av_app_url;
    }

    public String getIs_must_upt() {
        return is_must_upt;
    }

    public void setIs_must_upt(String is_must_upt) {
        this.is_must_upt = is_must_upt;
    }

    public String getUpt_desc() {
        return upt_desc;
    }

    public void setUpt_desc(String upt_desc) {
        this.upt_desc = upt_desc;
    }

    /**
     * These three fields come after their accessors; Java resolves fields regardless of
     * declaration order.
     */
    private String av_app_url;//版本更新官网地址
    private String is_must_upt; //是否必须更新
    private String upt_desc;//更新信息

}

/*
 * Serializable holder for version-check data that keeps its field names in snake_case, so the
 * accessors read getUser_id, getIs_must_upt and so on. Every field is a String, including
 * flag-like values such as is_new_version and is_must_upt. Callers therefore compare text rather
 * than test booleans, and an unset field is null.
 */
package com.lannero.suiwoo.bean.version;

import java.io.Serializable;

/**
 * 新版本Bean
 */
public class VersionBean implements Serializable {

    private String user_id;
    private String user_type;
    private String version_code;
    private String model_type;

    /**
     * ver_code is a different field from version_code above, and this class never compares or
     * syncs the two.
     */
    private String is_new_version;
    private String ver_code;
    private String av_app_url;
    /**
     * Kept as a String, so any check of whether an update is required must parse or compare the
     * text itself.
     */
    private String is_must_upt;
    private String upt_desc;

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
}

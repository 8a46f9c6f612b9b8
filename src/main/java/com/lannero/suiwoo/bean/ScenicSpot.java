/*
 * Serializable record of a named place with its province, city and district names, a city id and a
 * position. Every field, including both position parts, is held as a String, so callers must parse
 * them before any numeric use, and each stays null until its setter runs. Access is only through
 * the plain getters and setters.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class ScenicSpot implements Serializable {
    private String id;
    private String name;
    /**
     * Held apart from name; nothing here links the two.
     */
    private String viewname;
    private String province_name;
    private String city_id;
    private String city_name;
    private String distinct_name;
    /**
     * Paired with position_longitude; both are text.
     */
    private String position_atitude;
    private String position_longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViewname() {
        return viewname;
    }

    public void setViewname(String viewname) {
        this.viewname = viewname;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistinct_name() {
        return distinct_name;
    }

    public void setDistinct_name(String distinct_name) {
        this.distinct_name = distinct_name;
    }

    public String getPosition_atitude() {
        return position_atitude;
    }

    public void setPosition_atitude(String position_atitude) {
        this.position_atitude = position_atitude;
    }

    public String getPosition_longitude() {
        return position_longitude;
    }

    public void setPosition_longitude(String position_longitude) {
        this.position_longitude = position_longitude;
    }
}

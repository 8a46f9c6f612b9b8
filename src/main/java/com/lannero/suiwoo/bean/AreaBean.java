/*
 * Serializable record of a named area with ids for itself, its city and a category, plus a list of
 * child areas of the same type, so one object can carry a whole tree. Every field is public and
 * also has a plain getter and setter, so either route reads the same value.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable {
    public long id;
    public String name;
    /**
     * Not initialised, so it stays null until set or deserialised, as for a leaf.
     */
    public List<AreaBean> areas;
    public String pingying_first_char;
    public int area_type;
    public long city_id;
    /**
     * Held as a String, unlike the long id and city_id.
     */
    public String cate_id;
    public String cate_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaBean> areas) {
        this.areas = areas;
    }

    public String getPingying_first_char() {
        return pingying_first_char;
    }

    public void setPingying_first_char(String pingying_first_char) {
        this.pingying_first_char = pingying_first_char;
    }

    public int getArea_type() {
        return area_type;
    }

    public void setArea_type(int area_type) {
        this.area_type = area_type;
    }

    public long getCity_id() {
        return city_id;
    }

    public void setCity_id(long city_id) {
        this.city_id = city_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }
}

/*
 * Serializable area record whose fields are all strings; it can be built empty or with just a name
 * and pingying.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class Area implements Serializable {

    public static final String TYPE_CITY = "1";
    public static final String TYPE_COUNTRY = "2";

    public String id;
    public String p_type;
    public String name;
    public String parent_id;
    public String pingying_simple;
    public String pingying_first_char;
    public String is_hot;   //是否是热门城市

    public String pingying;


    public Area() {
    }

    /**
     * Leaves every other field, including id and parent_id, null.
     */
    public Area(String name, String pingying) {
        this.name = name;
        this.pingying = pingying;
    }
}

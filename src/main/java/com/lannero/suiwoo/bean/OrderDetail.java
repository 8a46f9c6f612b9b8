/*
 * Serializable order record whose fields, price and add_datetime included, are all kept as text
 * exactly as set, with no parsing or checks; it has getters and setters only. PersonOrderH5
 * extends it with a state and a tourist id.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class OrderDetail implements Serializable {
    private String pro_id;
    private String pro_type;
    private String pro_des;
    /**
     * Text, so any arithmetic on a price needs a parse by the caller.
     */
    private String price;
    private String add_datetime;

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_type() {
        return pro_type;
    }

    public void setPro_type(String pro_type) {
        this.pro_type = pro_type;
    }

    public String getPro_des() {
        return pro_des;
    }

    public void setPro_des(String pro_des) {
        this.pro_des = pro_des;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public void setAdd_datetime(String add_datetime) {
        this.add_datetime = add_datetime;
    }
}

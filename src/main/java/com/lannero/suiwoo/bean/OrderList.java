/*
 * Serializable order page kept in private fields behind getters and setters: tourister_id and
 * page_no are longs, is_last_page a String, and ords the OrderDetail list. setOrds stores the
 * passed list reference itself and getOrds returns that same reference, so changes made through
 * either side are shared.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

    /**
     * tourister_id : 1
     * is_last_page : 0
     * page_no : 1
     * ords : [{}]
     */

    private long tourister_id;
    private String is_last_page;
    private long page_no;
    private List<OrderDetail> ords;

    public long getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(long tourister_id) {
        this.tourister_id = tourister_id;
    }

    public String getIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(String is_last_page) {
        this.is_last_page = is_last_page;
    }

    public long getPage_no() {
        return page_no;
    }

    public void setPage_no(long page_no) {
        this.page_no = page_no;
    }

    public List<OrderDetail> getOrds() {
        return ords;
    }

    public void setOrds(List<OrderDetail> ords) {
        this.ords = ords;
    }

}

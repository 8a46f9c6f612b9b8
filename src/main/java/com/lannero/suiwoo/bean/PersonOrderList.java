/*
 * Holds one page of orders for a tourister id: the page number, a string flag for the last page,
 * and a list of PersonOrderH5 entries. It implements Serializable, so serializing it also needs
 * the list and its elements to be serializable.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人订单
 */
public class PersonOrderList implements Serializable {
    private long tourister_id;
    private String is_last_page;
    private long page_no;
    private List<PersonOrderH5> ords;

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

    public List<PersonOrderH5> getOrds() {
        return ords;
    }

    public void setOrds(List<PersonOrderH5> ords) {
        this.ords = ords;
    }
}

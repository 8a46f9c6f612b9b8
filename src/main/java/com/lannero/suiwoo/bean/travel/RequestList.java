/*
 * Groups a page number and an is_last_page string with two lists of RequestDetails, rqmts_used and
 * rqmts_history, plus order_type and tourister_id strings. Both lists start as null. The getters
 * return the stored lists themselves, so changes made through them affect this object.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;
import java.util.List;

public class RequestList implements Serializable {
    private String order_type;
    private String tourister_id;//游客ID

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(String tourister_id) {
        this.tourister_id = tourister_id;
    }

    /**
     * page_no is a primitive long, so an unset page number reads as 0 rather than null.
     */
    private long page_no;//页码
    /**
     * is_last_page is text, not a boolean, so callers must compare its contents themselves.
     */
    private String is_last_page;//是否最后一页
    private List<RequestDetails> rqmts_used;
    private List<RequestDetails> rqmts_history;

    public long getPage_no() {
        return page_no;
    }

    public void setPage_no(long page_no) {
        this.page_no = page_no;
    }

    public String getIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(String is_last_page) {
        this.is_last_page = is_last_page;
    }

    public List<RequestDetails> getRqmts_used() {
        return rqmts_used;
    }

    public void setRqmts_used(List<RequestDetails> rqmts_used) {
        this.rqmts_used = rqmts_used;
    }

    public List<RequestDetails> getRqmts_history() {
        return rqmts_history;
    }

    public void setRqmts_history(List<RequestDetails> rqmts_history) {
        this.rqmts_history = rqmts_history;
    }
}

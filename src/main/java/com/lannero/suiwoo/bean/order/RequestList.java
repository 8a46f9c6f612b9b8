/*
 * Holds one page of request results: a page number, an order type, a tourister id, a last-page
 * flag and two separate lists of RequestDetails, one named used and one named history.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;
import java.util.List;

public class RequestList implements Serializable {
    /**
     * page_no is a primitive long, so an unset page reads as 0 rather than null.
     */
    private long page_no;
    private String order_type;
    private String tourister_id;
    /**
     * The last-page flag is a String, not a boolean, so callers deciding whether to fetch another
     * page must compare its text, and null means it was never set.
     */
    private String is_last_page;
    /**
     * Both lists default to null and are returned and stored by reference, with no copying.
     */
    private List<RequestDetails> rqmts_used;
    private List<RequestDetails> rqmts_history;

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

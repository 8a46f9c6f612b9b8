/*
 * Holds one page of travel-mate requests together with the query values the page was fetched with:
 * departure and destination county ids, page number, user id and type, and a request type. Each
 * RequestMateDetails in matetrvs is one entry of the page, and is_last_page tells whether more
 * pages follow.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;
import java.util.List;

public class RequestMateList implements Serializable {
    private String position_go_countyid;
    private String position_from_countyid;
    /**
     * The only primitive field, so it reads as 0 rather than null when never set.
     */
    private long pageno;
    private String user_type;
    private String user_id;
    /**
     * Kept as a text flag, not a boolean; callers compare its text to decide whether to request
     * the next pageno.
     */
    private String is_last_page;
    private String matetrv_type;
    private List<RequestMateDetails> matetrvs;


    public String getIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(String is_last_page) {
        this.is_last_page = is_last_page;
    }

    public String getMatetrv_type() {
        return matetrv_type;
    }

    public void setMatetrv_type(String matetrv_type) {
        this.matetrv_type = matetrv_type;
    }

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


    public String getPosition_go_countyid() {
        return position_go_countyid;
    }

    public void setPosition_go_countyid(String position_go_countyid) {
        this.position_go_countyid = position_go_countyid;
    }

    public String getPosition_from_countyid() {
        return position_from_countyid;
    }

    public void setPosition_from_countyid(String position_from_countyid) {
        this.position_from_countyid = position_from_countyid;
    }

    public long getPageno() {
        return pageno;
    }

    public void setPageno(long pageno) {
        this.pageno = pageno;
    }

    public List<RequestMateDetails> getMatetrvs() {
        return matetrvs;
    }

    public void setMatetrvs(List<RequestMateDetails> matetrvs) {
        this.matetrvs = matetrvs;
    }
}

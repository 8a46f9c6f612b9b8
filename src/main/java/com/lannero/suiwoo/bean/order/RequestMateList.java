/*
 * Holds one page of mate-travel entries: a type, a user id and type, origin and destination county
 * ids, the list of RequestMateDetails, a last-page flag and a page number.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;
import java.util.List;

public class RequestMateList implements Serializable {
    private String matetrv_type;
    private String user_id;
    private String user_type;
    /**
     * These fields hold county ids, while each RequestMateDetails entry carries county names only.
     * An entry therefore cannot be matched against them by comparing fields directly.
     */
    private String position_go_countyid;
    private String position_from_countyid;
    private List<RequestMateDetails> matetrvs;
    /**
     * The last-page flag is text, not a boolean; callers must compare its string value, and null
     * means it was never set.
     */
    private String is_last_page;
    /**
     * pageno is a primitive long defaulting to 0. It is spelled without the underscore that
     * RequestList uses for page_no.
     */
    private long pageno;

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

    /**
     * Returns the stored list itself, not a copy, and it may be null if setMatetrvs was never
     * called.
     */
    public List<RequestMateDetails> getMatetrvs() {
        return matetrvs;
    }

    public void setMatetrvs(List<RequestMateDetails> matetrvs) {
        this.matetrvs = matetrvs;
    }
}

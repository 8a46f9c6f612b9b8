/*
 * Carries trip-list filters and one page of MateDetailsBean results, with every code held and
 * compared as a string.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 搭子
 */
public class MateListBean implements Serializable {

    /**
     * These are the values for matetrv_type: "1" for trips the user joined and "2" for all trips.
     */
    public static final String MATE_TYPE_MY = "1";
    public static final String MATE_TYPE_ALL = "2";
    /**
     * This is the is_last_page value that marks the last page. Calling
     * MATE_IS_LAST_PAGE.equals(is_last_page) returns false when the field is null.
     */
    public static final String MATE_IS_LAST_PAGE = "2";

    public String search_word;
    /**0不限 1男 2女*/
    public String mate_person_sex;
    public String position_go_countyid;
    public String position_go_cityid;
    public String cate_id;//路线ID
    /**1：我参加的2:全部搭子*/
    public String matetrv_type;
    public String user_id;
    public String page_no;
    public String is_last_page;
    /**热门路线*/
    public String hot_lable;
    public List<MateDetailsBean> matetrvs;
}

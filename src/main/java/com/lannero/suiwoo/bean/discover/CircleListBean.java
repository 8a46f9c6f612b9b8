/*
 * Carries one page of feed posts together with request values (user, search text, opt_type, page
 * number), all held as strings.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 贤圈列表
 */
public class CircleListBean implements Serializable{

    /**
     * These list-type codes are ints, unlike the string opt_type field below.
     */
    public static final int TYPE_FRIEND = 1;//好友动态
    public static final int TYPE_FAMOUS = 2;//名人推荐
    public static final int TYPE_PERSNAL = 3;//个人中心
    public String user_id;
    public String namephone;
    public String opt_type;
    public String page_no;
    public String is_last_page;
    public List<CircleDetailsBean> circle_list;

}

/*
 * Describes one plan as shown in lists and detail views: ids, author profile, pricing, scores,
 * counters, place and product fields, all kept as strings. SchemeListBean, SchemeTypeBean and
 * InterestDetails hold these, singly or in lists.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 行程列表
 */
public class SchemeDetailsBean implements Serializable {

    /**
     * 行程id
     */
    public String id;
    /**
     * 请求id
     **/
    public String s_id;
    public String user_id;
    public String title;
    /**
     * The field is spelled add_datatime here, as in SchemeScene, while other beans use
     * add_datetime.
     */
    public String add_datatime;
    public String head_pic;
    public String mtd_id;
    public String tc_id;
    public String my_trav_id;
    public String cate_id;
    public String cate_name;
    public String cate_common;
    //线路排序
    public String pro_order;
    public String user_head_pic;
    public String user_nickname;
    public String city_names;
    public String area_names;
    /**0 免费 1 不免费*/
    public String pay_type;
    /**
     * pay_money and my_pay are strings, so amounts need parsing before any arithmetic.
     */
    public String pay_money;
    public String my_pay;
    //旅游经验值
    public String trav_exponent;
    public String food_exponent;
    public String helth_exponent;
    //简介
    public String des;
    //适合人群
    public String suit_human;
    public String day_num;
    //品味等级
    public String grade;
    //浏览量
    public String browse_count;
    //图片url
    public String pic_url;
    //收藏列表
    public String collect;
    public String mobile_fan;
    public String photo;
    //目的地
    public String str_detail_ad;
    //我的标签
    public String labels;
    public String user_vip_grade;
    public String user_hx_account;
    public String share_link;
    public String discuss_count;
    public String thumbs;
    public String coll_count;
    /**
     * Both thumbs and thumb_count exist here, as do collect and coll_count, and nothing in this
     * class keeps each pair in step.
     */
    public String thumb_count;
    //需要支付0 不需要支付1
    public String state;
    //备注
    public String user_note;
    //用户住址
    public String user_position_area;
    /**酒店、美食、景点数量*/
    public String count_hotel;
    /**
     * count_food and count_view go with count_hotel above and are strings as well.
     */
    public String count_food;
    public String count_view;
    //推荐酒店url
    public String hotellst;

    public String product_id;
    public String product_type;
    public String pro_des;
    public String pro_des_pic;
    public String share_url;
    /**
     * PAY_NOT is "1" and PAY_ALREADY is "2"; compare them with equals against a String field.
     */
    public static final String PAY_NOT = "1";
    public static final String PAY_ALREADY = "2";
}

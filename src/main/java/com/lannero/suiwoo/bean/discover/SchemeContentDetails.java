package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 行程
 */
public class SchemeContentDetails implements Serializable,
        Comparable<SchemeContentDetails> {

    /**
     * Values for sc_type. "5" is a heading, not content data.
     */
    public static final String TYPE_TEXT = "1";
    public static final String TYPE_PIC = "2";
    public static final String TYPE_HOTEL = "3";
    public static final String TYPE_PRODUCT = "4";
    public static final String TYPE_TITLE = "5";
    public String sc_strategy_id;
    /**1 文案、2图片、3住宿、4中属性 产品、5大标题 非内容数据*/
    public String sc_type;
    public String sc_content;
    /**序号*/
    public String sc_order_no;
    public String picPath;
    //评分
    public String score;
    public String title;
    //点评评分数
    public String score_num;
    //原点评分数
    public String sold_num;
    public String photo;
    public String pro_detail_path;
    public String mobile_fan;
    public String city_name;
    public String area;
    public String area_name;
    //景点类型 1酒店 2美食 3景点
    public String cate_id;
    public String cate_name;

    @Override
    public int compareTo(SchemeContentDetails arg0) {
        // Compares sc_order_no as numbers, so "9" sorts before "10". A null or non-numeric
        // sc_order_no on either side throws NumberFormatException.
        return Integer.compare(Integer.parseInt(this.sc_order_no), Integer.parseInt(arg0.sc_order_no));
    }

}

/*
 * One product or place entry for a trip day. Its category, scores, description and contact values
 * are all strings, and ProductListBean groups these entries by day.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

public class ProductDetailsBean implements Serializable {

    //景点评论id
    public String mtd_id;
    public String my_trav_id;
    public String product_id;
    //景点类型 1酒店 2美食 3景点
    public String cate_id;
    //评分
    public String score;
    //中属性景点标题
    public String title;
    //中属性景点文案、反馈、用户建议
    public String pro_des;
    //文案图片
    public String pro_des_pic;
    public String pro_order;
    //原点评分数
    public String comment;
    public String sold_num;
    public String photo;
    //文案地址
    public String pro_detail_path;
    //酒店天数
    public String day_num;
    public String mobile_fan;
    //目的地某一天
    public String postion;
    public String cate_name;
    //点评
    public String score_num;
    /**
     * point sits beside score and score_num; all three are strings, so sorting or summing them
     * requires parsing.
     */
    public String point;
}

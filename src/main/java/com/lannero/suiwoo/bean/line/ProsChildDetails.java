package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

/**
 * One product entry within a day. Every numeric-looking value is a String.
 */
public class ProsChildDetails  implements Serializable{

    /**
     * product_id : 550
     * score : 4.77
     * mobile_fan : 2
     * title :  虎门威远炮台（威远炮台博物馆）
     * photo : http://img.example/2015/7/103010/31b9f6776bb99204.JPG!350X350
     * cate_id : 1
     * cate_name : 景点
     * pro_order : 1
     */

    /**
     * product_id : 77
     * score : 0
     * mobile_fan : -
     * title : 天津庄典
     * photo : http://img.example/resource/image/201502/ADFA3B4D1E2A313E.@.@350X350oo.jpg
     * cate_id : 2
     * cate_name : 酒店
     * pro_order : 2
     */

    /**
     * product_id : 93
     * score : 0
     * mobile_fan : -
     * title : 长沙清水塘
     * photo : http://img.example/resource/image/201506/A8637ECA1F162772.@.@350X350oo.jpg
     * cate_id : 3
     * cate_name : 美食
     * pro_order : 3
     */

    /**
     * mtd_id : 小二: 1
     * score : 4.77
     * mobile_fan : 2
     * title :  虎门威远炮台（威远炮台博物馆）
     * photo : http://img.example/2015/7/103010/31b9f6776bb99204.JPG!350X350
     * cate_id : 1
     * cate_name : 景点
     * pro_order : 1
     * score_num : 12
     * product_id : 5251
     * product_type : 8
     * pro_des :
     * pro_des_pic : 'http://203.0.113.1/data/upload/dy/20160602/1464838636-131340.png'
     */

    /**
     * mtd_id : 小二: 3
     * score : 4.77
     * mobile_fan : 2
     * title : 小二美食
     * photo : http://img.example/2015/7/103010/31b9f6776bb99204.JPG!350X350
     * cate_id : 3
     * cate_name : 美食
     * pro_order : 1
     * product_id : 5252
     * product_type : 1
     * pro_des :
     * pro_des_pic : 'http://203.0.113.1/data/upload/dy/20160602/1464838636-131340.png'
     */

    public String product_id;
    public String score;
    /**
     * mobile_fan can be "-" instead of a number, and score can be "0", so parsing must tolerate
     * both.
     */
    public String mobile_fan;
    public String title;
    public String photo;
    public String cate_id;
    public String cate_name;
    /**
     * pro_order is a String, so "10" sorts before "2" unless parsed first.
     */
    public String pro_order;
    /**
     * mtd_id is a label and a number joined by a colon, for example "小二: 1", not a plain numeric
     * id.
     */
    public String mtd_id;
    public String score_num;
    public String product_type;
    public String pro_des;
    public String pro_des_pic;
    public String pro_detail_path;
    public String hotellst;
    public String my_trav_id;

    /**
     * Only mtd_id has accessors; the other fields are read directly.
     */
    public String getMtd_id() {
        return mtd_id;
    }

    public void setMtd_id(String mtd_id) {
        this.mtd_id = mtd_id;
    }
}

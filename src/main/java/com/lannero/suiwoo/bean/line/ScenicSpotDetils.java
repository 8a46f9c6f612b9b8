/*
 * Serializable holder for a full trip plan. It carries the summary fields also found in
 * AttractionChildList, plus number, mtd_id, head_pic_url and day_pro_lst, a list of days. Data
 * nests three levels deep, from day_pro_lst to each ScenicSpotDetailsChild.pros and then to
 * ProsChildDetails, so walking a plan needs nested loops. All fields are public, and the accessors
 * neither copy nor check what they hold.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;

public class ScenicSpotDetils  implements Serializable{

    /**
     * mt_id : 2
     * trav_day : 3
     * start_date : 2016-07-01
     * city_ids : xmfj350200,fjgl
     * city_names : 厦门,厦门岛
     * head_pic : http://img.example/2015/7/103010/31b9f6776bb99204.JPG!170X170
     * count_hotel : 1
     * count_food : 1
     * count_view : 1
     * number : 3
     */

    public String  mt_id;
    public String trav_day;
    /**
     * Dates are kept as text in year-month-day form in the sample, so any date math needs parsing
     * first.
     */
    public String start_date;
    public String city_ids;
    public String city_names;
    /**
     * In the sample this is a full URL with a size suffix, unlike the relative path in
     * AttractionChildList; head_pic_url is a separate field with no accessors.
     */
    public String head_pic;
    public String count_hotel;
    public String count_food;
    public String count_view;
    /**
     * The sample gives number the same value as trav_day, but nothing here ties the two together,
     * so neither should be derived from the other.
     */
    public String number;
    public String add_datetime;
    public String head_pic_url;

    public String getMt_id() {
        return mt_id;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * when no days were set.
     */
    public List<ScenicSpotDetailsChild> getDay_pro_lst() {
        return day_pro_lst;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setDay_pro_lst(List<ScenicSpotDetailsChild> day_pro_lst) {
        this.day_pro_lst = day_pro_lst;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

    /**
     * A plan-level mtd_id, although each item in day_pro_lst has its own; it has no accessors.
     */
    public String mtd_id;
    /**
     * day_num : 1
     * pros : [{"mtd_id":"测试:4","score":"5.0","mobile_fan":"-","title":"测试","photo":"http://img.example/8503347002/@170X170_2.jpg","cate_id":"1","cate_name":"景点","pro_order":"1","score_num":"1","product_id":"13","product_type":"17","pro_des":"","pro_des_pic":"http://img.example/8503347002/@170X170_2.jpg"},{"mtd_id":"测试:5","score":"5.0","mobile_fan":"测试","title":"测试","photo":"http://img.example/2014/12/103010/abbf2509debbb426.JPG@170X170_2.jpg","cate_id":"2","cate_name":"住宿","pro_order":"2","score_num":"1","product_id":"12","product_type":"17","pro_des":"","pro_des_pic":"http://img.example/2014/12/103010/abbf2509debbb426.JPG@170X170_2.jpg"},{"mtd_id":"测试:6","score":"4.25","mobile_fan":"测试","title":"测试测试","photo":"http://img.example/2014/12/103010/188840d4539dd635.JPG@170X170_2.jpg","cate_id":"3","cate_name":"美食","pro_order":"3","score_num":"4","product_id":"14","product_type":"17","pro_des":"","pro_des_pic":"http://img.example/2014/12/103010/188840d4539dd635.JPG@170X170_2.jpg"}]
     */

    public List<ScenicSpotDetailsChild> day_pro_lst;

    public String getTrav_day() {
        return trav_day;
    }

    public void setTrav_day(String trav_day) {
        this.trav_day = trav_day;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getCity_ids() {
        return city_ids;
    }

    public void setCity_ids(String city_ids) {
        this.city_ids = city_ids;
    }

    public String getCity_names() {
        return city_names;
    }

    public void setCity_names(String city_names) {
        this.city_names = city_names;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getCount_hotel() {
        return count_hotel;
    }

    public void setCount_hotel(String count_hotel) {
        this.count_hotel = count_hotel;
    }

    public String getCount_food() {
        return count_food;
    }

    public void setCount_food(String count_food) {
        this.count_food = count_food;
    }

    public String getCount_view() {
        return count_view;
    }

    public void setCount_view(String count_view) {
        this.count_view = count_view;
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public void setAdd_datetime(String add_datetime) {
        this.add_datetime = add_datetime;
    }
}

/*
 * Serializable holder for one trip plan summary, all as strings: an id, a length in days, a start
 * date, city ids and names, a picture path, three counts, an add time and area names. Every field
 * is public. The getter and setter pairs only read and write those fields, with no checks or
 * conversion. area_names is the one field with no accessor pair, so it can only be reached through
 * the field itself.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

public class AttractionChildList  implements Serializable{

    /**
     * city_ids : gzgd110000,xmfj350200,xmfj350100
     * city_names : 广州,厦门
     * head_pic : upload/dy/20160525/1464156687-164071.jpeg
     * count_view : 4
     * count_hotel : 7
     * count_food : 9
     * mt_id : 1
     * trav_day : 14
     * start_date : 2016-06-01
     */

    /**
     * mt_id : 20
     * trav_day : 4
     * start_date : 2016-06-01
     * city_ids : gzgd110000,gzsz330000
     * city_names : 深圳,岳麓区
     * head_pic : upload/dy/20160216/1455609161-79772.jpg
     * count_view : 3
     * count_hotel : 3
     * count_food : 3
     * add_datetime : 2016-06-07 14:55
     */

    /**
     * mt_id : 20
     * trav_day : 4
     * start_date : 2016-06-01
     * city_ids : gzgd110000,gzsz330000
     * city_names : 深圳,岳麓区
     * head_pic : upload/dy/20160216/1455609161-79772.jpg
     * count_view : 3
     * count_hotel : 3
     * count_food : 3
     * add_datetime : 2016-06-07 14:55
     * area_names : 岳麓区
     */

    public String mt_id;
    /**
     * Day count kept as text; parse it before doing arithmetic, and expect null when the field was
     * never set.
     */
    public String trav_day;
    public String start_date;
    /**
     * city_ids and city_names are comma-separated lists. The first sample above has three ids but
     * only two names, so the two lists should not be paired by index.
     */
    public String city_ids;
    public String city_names;
    /**
     * A relative path in the samples, not a full URL.
     */
    public String head_pic;
    /**
     * All three counts are strings, so sorting or summing them needs parsing first.
     */
    public String count_view;
    public String count_hotel;
    public String count_food;
    /**
     * Only the later samples carry add_datetime, so it stays null when the data omits it.
     */
    public String add_datetime;
    /**
     * area_names : 岳麓区
     */

    public String area_names;

    public String getMt_id() {
        return mt_id;
    }

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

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

    public String getCount_view() {
        return count_view;
    }

    public void setCount_view(String count_view) {
        this.count_view = count_view;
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

    public String getAdd_datetime() {
        return add_datetime;
    }

    public void setAdd_datetime(String add_datetime) {
        this.add_datetime = add_datetime;
    }

}

/*
 * Serializable row of a product list: a goods item with its title, photo, score and location
 * names, hotel and category ids and names, and the trip fields day_num and my_trav_id. Every field
 * is text except prolst, a nested list of AddNumberDays, and every field is public with a matching
 * getter and setter. AddAttractionList carries a list of these in goods_lst. Nothing is parsed or
 * checked, so score, score_num and day_num reach callers as the raw strings that were set or
 * deserialised.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;

public class ProductList implements Serializable {
    public String goods_id;
    public String title;
    public String photo;
    /**
     * score and score_num are separate strings; no count or average is worked out from them here.
     */
    public String score;
    public String score_num;
    /**
     * The hotel fields sit beside the general cate fields, so one row can hold both a hotel
     * category and an item category.
     */
    public String hotel_id;
    public String hotel_name;
    public String hotel_cate;
    public String hotel_catename;
    public String cate_id;
    public String cate_name;
    public String area_name;
    public String city_name;
    /**
     * A path held as text; nothing here checks it or joins it to a base.
     */
    public String pro_detail_path;
    public String day_num;
    public String my_trav_id;
    /**
     * Not initialised, so getProlst returns null, not an empty list, until set or deserialised.
     */
    public List<AddNumberDays> prolst;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_num() {
        return score_num;
    }

    public void setScore_num(String score_num) {
        this.score_num = score_num;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getHotel_cate() {
        return hotel_cate;
    }

    public void setHotel_cate(String hotel_cate) {
        this.hotel_cate = hotel_cate;
    }

    public String getHotel_catename() {
        return hotel_catename;
    }

    public void setHotel_catename(String hotel_catename) {
        this.hotel_catename = hotel_catename;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPro_detail_path() {
        return pro_detail_path;
    }

    public void setPro_detail_path(String pro_detail_path) {
        this.pro_detail_path = pro_detail_path;
    }

    public String getDay_num() {
        return day_num;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public String getMy_trav_id() {
        return my_trav_id;
    }

    public void setMy_trav_id(String my_trav_id) {
        this.my_trav_id = my_trav_id;
    }

    public List<AddNumberDays> getProlst() {
        return prolst;
    }

    public void setProlst(List<AddNumberDays> prolst) {
        this.prolst = prolst;
    }
}

/*
 * One object serves both directions of a paged product query, with every value held as text, page
 * numbers included. Callers set the query fields directly, since only city_id has a setter, and
 * read the reply through the two getters.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;

/**
 * 产品（景点、酒店、美食）列表：请求 {page_no, cate_id, mobile_fan, area_id, city_id, key_word}，
 * 返回 {is_last_page, goods_lst}. mobile_fan is the price-order flag.
 */
public class AddAttractionList implements Serializable {
    public String page_no;
    public String cate_id;
    public String mobile_fan;
    public String area_id;
    public String city_id;
    public String key_word;
    /**
     * "2" marks the last page.
     */
    public String is_last_page;
    public List<ProductList> goods_lst;

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getIs_last_page() {
        return is_last_page;
    }

    public List<ProductList> getGoods_lst() {
        return goods_lst;
    }
}

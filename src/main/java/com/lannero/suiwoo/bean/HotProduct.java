/*
 * Serializable product record whose fields, including price, tuan_price, sold_num and num, are all
 * strings.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 * 首页团购产品
 */
public class HotProduct implements Serializable {
    public String tuan_id;
    public String title;
    public String photo;
    public String price;
    public String tuan_price;
    public String sold_num;
    public String num;
    public String pro_detail_path;
}

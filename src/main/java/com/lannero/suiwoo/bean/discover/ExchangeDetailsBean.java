/*
 * Describes one redeemable item: seller details, usage terms, int amounts, int time bounds, and
 * ordered Conlst content pieces.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

public class ExchangeDetailsBean implements Serializable{

    //减免金额
    public int rmb_coil;
    //出卖者地址
    public String company_address;
    public String use_condition;
    public String use_know;
    public String use_area;
    //商品名称
    public String title;
    //优惠折扣范围
    public String discount_range;
    public String company_name;
    //状态：0下架 1发布
    public int state;
    //永不过期：-1 否则：停止使用时间
    public int end_use_time;
    /**
     * This is an int like rmb_coil, so it cannot hold a fractional amount.
     */
    public int suiwoo_coil;
    public String contect_phone;
    //添加时间
    public int add_datetime;
    //开始使用时间
    public int start_use_time;
    public int ec_id;
    public String contect_name;
    /**
     * Each Conlst carries its own sc_order_no, and nothing here sorts this list by it.
     */
    public List<Conlst> conlst;
}

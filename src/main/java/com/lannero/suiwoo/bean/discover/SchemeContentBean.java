/*
 * Describes one plan with its pricing, destination, audience and content pieces.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 行程
 */
public class SchemeContentBean implements Serializable {

    /**
     * These are the codes for pay_type. Per the pay_money note, TYPE_PAY with pay_money "0" means
     * offline payment, so pay_type alone does not decide whether a price is shown.
     */
    public static final String TYPE_PAY = "1";
    public static final String TYPE_FREE = "0";
    public String s_id;
    public String user_id;
    public String title;
    public String cate_id;
    public String cate_name;
    /**0 免费 1 收费*/
    public String pay_type;
    //pay_type 为1时  如果该金额值为0 ,则该行程需要线下付费
    public String pay_money;
    public String position_go_cityname;
    public String position_go_cityid;
    public String position_go_countyname;
    public String position_go_countyid;
    //适合人群
    public String suit_human;
    public String cate_common;
    /**
     * SchemeContentDetails orders by numeric sc_order_no in compareTo. Collections.sort on this
     * list therefore puts "9" before "10", but throws if any entry's number is null or not
     * numeric.
     */
    public List<SchemeContentDetails> contentlst;

}

/*
 * Serializable record of one exchange item in which every field, counts and times included, is a
 * String, so numeric use needs parsing first.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class ExchangeBean implements Serializable {
    public String user_id;
    public String ec_id;
    public String add_datetime;
    public String title;
    public String use_area;
    public String use_condition;        // 使用限制
    public String start_use_time;       // 开始使用时间
    public String end_use_time;         // 结束使用时间
    public String rmb_coil;             // 所需金币数
    public String suiwoo_coil;          // 所需室币数量
    /**
     * Compare as text, such as "1".equals(state), because the value is a String.
     */
    public String state;                // 0， 1， 2  过期、进行中、已使用
    public String exchange_cate;
    public String use_order_no;         // 使用凭证order number
    public String search_word;
}

/*
 * Serializable holder of the TenantDetail list lst. TenantDetail is a non-static inner class, so
 * each instance carries a reference to its ExchangeTenantBean, and its counts, times and state are
 * all strings.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class ExchangeTenantBean implements Serializable {
    public List<TenantDetail> lst;

    public class TenantDetail implements Serializable {
        public String ec_id;
        public String add_datetime;
        public String title;
        public String use_area;
        public String use_condition;        // 使用限制
        public String rmb_coil;             // 所需金币数
        public String suiwoo_coil;          // 所需室币数量
        public String start_use_time;       // 开始使用时间
        public String end_use_time;         // 结束使用时间
        public String state;                // 0， 1， 2  过期、进行中、已使用

        /**
         * The three counts are strings, so arithmetic such as comparing remain_num with
         * totality_num needs Integer.parseInt first.
         */
        public String totality_num;         // 总兑换次数
        public String remain_num;           // 剩余次数
        public String use_num;              // 已使用次数


    }
}

/*
 * Serializable holder of three count strings and the ExchangeBean list lst, which stays null when
 * unset.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class ExchangeDetailBean implements Serializable {
    public String wait_count;              // 待使用数量
    public String already_user_count;      // 已使用数量
    public String deadline_time_count;     // 已过期数量
    public List<ExchangeBean> lst;
}

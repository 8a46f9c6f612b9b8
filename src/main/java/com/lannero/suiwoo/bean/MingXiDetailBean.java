/*
 * Serializable entry with four string fields, so money must be parsed before any arithmetic.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class MingXiDetailBean implements Serializable {
    public String add_datetime; // 	赛区交易生成时间
    public String money;        // 	金额
    public String inout_type;   // 	明细类型（1收入 其他支出）
    public String title;        // 	明细标题
}

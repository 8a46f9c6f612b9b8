/*
 * Serializable payment record of a log id, an amount due and a pay type, all kept as text with
 * getters and setters only; need_pay must be parsed before any sum.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

public class ShopBean implements Serializable {
    private String log_id;
    private String need_pay;
    private String paytype;

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}

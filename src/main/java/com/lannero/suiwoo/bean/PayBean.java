/*
 * Serializable record of one string, no_money, compared against NO_MONEY as text.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    public static final String NO_MONEY = "1";      //  易付币数量不足

    public String no_money;
}

/*
 * Serializable result record whose fields are all strings, while the TYPE_ constants are ints from
 * 0 to 2.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class Dh_resultBean implements Serializable {
    public static final int TYPE_USE = 0;          // 兑换成功，兑换码尚未被使用过
    public static final int TYPE_ALAREDY = 1;    // 兑换成功，但是兑换码已经被使用过
    public static final int TYPE_UNUSE = 2;    // 兑换失败，兑换码不可用，或是已用过，或是已过期

    /**
     * ectype is a String and the constants are ints, so a check must convert one side, as in
     * Integer.parseInt(ectype) == TYPE_USE.
     */
    public String ectype;       // TYPE
    public String euc_id;
    public String user_id;
    public String ec_id;
    public String no_money;     // 修改后的易付币数量--获得者
}

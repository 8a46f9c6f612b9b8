/*
 * Serializable base holding one TokenBean, null until assigned.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    //token
    public TokenBean secsuiwoo;
}

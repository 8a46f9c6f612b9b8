/*
 * Carries a token string and its user ID as public Serializable fields.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 *
 * token-bean
 */

public class TokenBean implements Serializable{

    public String sectoken;
    public String secuserid;
}

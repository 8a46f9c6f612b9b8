package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

/**
 * A short-lived credential set. Expiration is an ISO-8601 UTC timestamp kept as a String and is
 * not parsed here.
 */
public class FileBeans implements Serializable {

    /**
     * AccessKeySecret : <ACCESS_KEY_SECRET>
     * AccessKeyId : <ACCESS_KEY_ID>
     * SecurityToken : <SECURITY_TOKEN>
     * Expiration : 2016-10-11T16:41:19Z
     */

    public String AccessKeySecret;
    public String AccessKeyId;
    public String SecurityToken;
    public String Expiration;

}

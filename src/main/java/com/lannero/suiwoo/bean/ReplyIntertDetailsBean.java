/*
 * Holds one reply entry as plain public Strings: user and record IDs, display details, hx_account
 * and the click time.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 *
 * 回复感兴趣的导游-model
 */

public class ReplyIntertDetailsBean implements Serializable{

    public String des;
    public String sgdr_id;
    public String nickname;
    public String vip_grade;
    public String user_id;
    public String avatar;
    public String hx_account;
    public String add_datetime;//点击时间

}

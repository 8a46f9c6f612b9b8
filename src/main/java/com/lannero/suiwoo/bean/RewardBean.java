/*
 * Holds a user's reward state and picture; state is compared by value against the STATE_* string
 * constants "1" to "3".
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class RewardBean implements Serializable {
    public String user_id;
    public String state;    //状态（1:老用户，2:新用户,3:已经领取）
    public String pic;      //图片
    public final static String STATE_OLD_USER     = "1";
    public final static String STATE_NEW_USER     = "2";
    public final static String STATE_ALREADY_USER = "3";
}

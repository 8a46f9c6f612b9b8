/*
 * Describes a shared item. Here user_id, turn_from, turn_id and is_famous are ints, while
 * CircleDetailsBean keeps user_id and is_famous as strings.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 分享
 */
public class SchemeShareBean implements Serializable {

    public int user_id;
    public int turn_from;
    public int turn_id;
    public String turn_headpic;
    public String turn_text;
    public String turn_title;
    public int is_famous;
    public String sc_des;
}

/*
 * One plan entry for a date (id, title, user picture and strdt date string), listed by
 * SchemeFootBean.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 行程
 */
public class DayContent implements Serializable{
    public String s_id;
    public String title;
    public String user_head_pic;
    public String strdt;
}

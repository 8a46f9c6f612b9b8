/*
 * One plan entry shown under a place: id, title, author picture and name, cover picture, and
 * add_datatime timestamp string.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 足迹
 */
public class SchemeScene implements Serializable{
    public String s_id;
    public String title;
    public String user_head_pic;
    public String user_nickname;
    public String head_pic;
    public String add_datatime;
}

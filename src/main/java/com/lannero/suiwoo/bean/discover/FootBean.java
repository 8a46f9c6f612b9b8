/*
 * One footprint entry made of ids, titles, place names, a timestamp string and two picture fields,
 * all strings; SchemeListBean.lst holds these.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 足迹
 */
public class FootBean implements Serializable{
    public String s_id;
    public String title;
    public String view_name;
    public String vnames;
    public String add_datetime;
    public String head_pic;
    public String user_head_pic;
}

/*
 * Holds one feed post: author fields, text, counters, attached files and pictures, and an embedded
 * shared item described by the turn_ fields.
 */
package com.lannero.suiwoo.bean.discover;

import com.lannero.suiwoo.bean.FileBean;
import com.lannero.suiwoo.bean.PictureBean;

import java.io.Serializable;
import java.util.List;

/**
 * 贤圈列表
 */
public class CircleDetailsBean implements Serializable{

    /**
     * These grade codes are strings, and no field in this class is compared against them, so which
     * field they match is decided outside this class.
     */
    public static final String GRADE_AUTH = "1";
    public static final String GRADE_DYNAMIC = "2";
    public String circle_id;
    public String sc_id;
    public String user_id;
    public String tc_id;
    public String hx_account;
    public String nickname;
    public String vip_grade;
    public String is_famous;
    public String avatar;
    public String sc_des;
    public String thumbs_count;
    public String discuss_count;
    public String add_datetime;
    public List<FileBean> files;
    public List<PictureBean> piclst;
    /**
     * turn_id and turn_from are ints while the other ids here are strings, so an unset value reads
     * as 0 rather than null.
     */
    public int turn_id;
    public int turn_from;
    public String turn_headpic;
    public String turn_text;
    public String turn_title;
    public String share_link;
    public String opt_type;
    /**
     * The praise flags are string codes, not ints, so compare them with equals.
     */
    public static final String FLAG_PRAISE = "1";
    public static final String FLAG_CANCEL_PRAISE = "2";
    /**
     * Starts false on each new instance, and nothing in this class changes it.
     */
    public boolean isExpand = false;

}

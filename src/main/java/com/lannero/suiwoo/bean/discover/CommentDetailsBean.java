/*
 * Holds one comment with its author's profile values and a list of ReplyCommentDetails replies.
 * Replies nest only one level, because the reply type has no list of its own.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 评论回复
 */
public class CommentDetailsBean implements Serializable{

    public String sd_id;
    public String strategy_discuss_id;
    public String user_id;
    public String hx_account;
    public String nickname;
    public String vip_grade;
    public String avatar;
    public String strategy_id;
    public String des;
    public String add_datetime;
    //旅游经验值
    public String trav_exponent;
    /**
     * Like trav_exponent, the food and health values are strings, so any numeric use needs
     * parsing.
     */
    public String food_exponent;
    public String health_exponent;
    //品味等级
    public String grade;
    public String title;
    public String sdr_id;
    public List<ReplyCommentDetails> replay;

}

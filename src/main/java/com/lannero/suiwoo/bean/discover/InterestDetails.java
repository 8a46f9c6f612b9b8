/*
 * Describes one interest-group item and the related data it can carry: recommendations, comments,
 * plans, and two nested lists of InterestDetails. So one detail response can hold other items of
 * the same shape, each with its own lists.
 */
package com.lannero.suiwoo.bean.discover;

import com.lannero.suiwoo.bean.InterestCommentDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣帮
 */
public class InterestDetails implements Serializable{

    public String sg_id;
    public String user_id;
    public String title;
    //分享路径
    public String share_url;
    //是否需要打赏
    public String no_money;
    //攻略id
    public String strategy_ids;
    public String pic_url;
    public String second_title;
    public String coil;
    //求推荐说明
    public String des;
    public String add_datetime;
    //是否推荐
    /**1 推荐2 已推荐 */
    public String state;
    public String foot_banenr_pic;
    public String crossrange_pic_url;
    public String lst_cross_pic_url;

    /**
     * page_no, disscount and foot_banenr_straid are ints, so they read as 0 when unset, unlike the
     * string fields around them.
     */
    public int page_no;
    public List<RecommentDetailsBean> recomend_lst;
    public List<InterestDetails> lookrecommlst;
    public String pay_state;
    public String opt_type;
    public List<InterestCommentDetailBean> disslst;
    public List<InterestDetails> samecatelst;
    public String s_id;
    public List<SchemeDetailsBean> strategy_lst;
    public int disscount;
    public int foot_banenr_straid;
}

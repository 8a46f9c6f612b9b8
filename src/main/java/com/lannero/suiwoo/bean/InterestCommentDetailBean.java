/*
 * Serializable comment record that nests: replay_lst holds further InterestCommentDetailBean
 * objects, so a reply tree of any depth can be carried; disscount is an int, while the GRADE_
 * constants are strings.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class InterestCommentDetailBean implements Serializable {
    public static final String GRADE_AUTH = "1";
    public static final String GRADE_DYNAMIC = "2";//动态

    public String opt_type;     // optType':'1'

    public String id;            // 评论表主键
    public String avatar;          // 评论用户头像地址
    public String nickname;       // 评论用户昵称
    public String vip_grade;      // 评论用户会员等级
    public String hx_account;     // 评论用户环信账号

    public String sgdr_id;        //兴趣圈跟进回复表主键，用于查询回复列表
    public String sgd_id;         // 兴趣圈跟进主键id
    public String des;            // 回复评论内容
    public String user_id;        // userId
    public String add_datetime;   // 评论时间

    public int disscount;
    /**
     * Each entry may carry its own replay_lst, so code that walks the tree has to handle an unset
     * list at every level.
     */
    public List<InterestCommentDetailBean> replay_lst;
}

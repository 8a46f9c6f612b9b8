/*
 * One like, comment or reply record, told apart by the int opt_type. It can hold more records of
 * its own type in conmList and replies of another type in replay_lst.
 */
package com.lannero.suiwoo.bean.discover;

import com.lannero.suiwoo.bean.ReplyIntertDetailsBean;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣帮
 */
public class InterestCoomDetails implements Serializable{

    public String id;//点赞id
    public String sgd_id;//评论id
    public String sg_id;
    public String user_id;
    public String hx_account;
    public String nickname;
    public String avatar;
    public String vip_grade;
    //点赞1，评论2，回复3
    public int opt_type;
    public String des;
    public String add_datetime;
    public String replay_user_id;
    public String replay_user_hx_account;
    public String replay_user_nickname;
    //评论列表
    public List<InterestCoomDetails> conmList;
    //回复列表
    public List<ReplyIntertDetailsBean> replay_lst;
}

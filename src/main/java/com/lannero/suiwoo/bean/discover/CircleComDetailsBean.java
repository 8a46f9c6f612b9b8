/*
 * Holds one comment as plain public fields and can nest more records of the same type in
 * replyList, so a comment and its replies form a tree of any depth.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 评论回复
 */
public class CircleComDetailsBean implements Serializable{

    public String sc_id;
    public String circle_id;
    //评论id
    public String dis_id;
    public String user_id;
    public String user_hx_account;
    public String user_nickname;
    public String avatar;
    public String vip_grade;
    public String des;
    public String add_datetime;
    //被回复用户的id
    public String replay_user_id;
    /**
     * Together with replay_user_id and replay_user_nickname, this identifies the user being
     * answered.
     */
    public String replay_user_hx_account;
    public String replay_user_nickname;
    //回复列表
    public List<CircleComDetailsBean> replyList;

}

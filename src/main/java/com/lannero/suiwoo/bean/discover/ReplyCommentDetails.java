/*
 * One reply under a comment. It shares the strategy_discuss_id field with CommentDetailsBean and
 * has no reply list of its own, so it ends the nesting.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 回复列表
 */
public class ReplyCommentDetails implements Serializable{

    public String sdr_id;
    public String strategy_discuss_id;
    public String user_id;
    public String hx_account;
    public String nickname;
    public String avatar;
    public String des;
    public String add_datetime;

}

/*
 * Serializable record with string counts and flags, including data_count and is_last_page, plus
 * the list sg_diss_lst of InterestCommentDetailBean entries.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣圈帖子点赞情况
 */
public class InterestCommentBean implements Serializable {
    public String sg_id;        // 兴趣圈id
    public String user_id;
    public String des;
    public String data_count;   // 点赞数量

    public String is_last_page;
    public List<InterestCommentDetailBean> sg_diss_lst;
}

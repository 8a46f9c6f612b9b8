/*
 * Wraps one page of post comments: the counts and paging markers are strings, and the comment
 * records themselves sit in circle_diss_lst.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 动态评论列表
 */
public class CircleComListBean implements Serializable{

    public String sc_id;
    //评论个数
    public String discuss_count;
    //点赞个数
    public String thumbs_count;
    public String page_no;
    public String is_last_page;
    public List<CircleComDetailsBean> circle_diss_lst;

}

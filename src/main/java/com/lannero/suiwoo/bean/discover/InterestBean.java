/*
 * Holds one page of interest-group results plus request filters. The paging values here are ints,
 * unlike the string paging fields in the other list beans, so an unset page_no reads as 0.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣帮
 */
public class InterestBean implements Serializable{

    public String user_id;
    public String search_word;
    public String no_money;
    public String opt_type;
    public int page_no;
    public int is_last_page;
    //兴趣帮分计划和笔记
    public List<InterestDetails> lst;
    //计划兴趣
    public String data_count;
    //笔记点赞和评论
    public List<InterestCoomDetails> sg_diss_lst;

}

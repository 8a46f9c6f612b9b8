/*
 * One object serves both directions of a paged trip query: user_id and page_no are set directly on
 * the public fields, and the reply is read through getIs_last_page and getMy_trv_lst, which return
 * null until filled.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;

/**
 * 我的行程列表：请求 {user_id, page_no}，返回 {is_last_page, my_trv_lst}。
 * number is only a label of the day-choice popup (e.g. "第 1 天"); it is never sent.
 */
public class AttractionList implements Serializable {
    public String user_id;
    public String page_no;
    /**
     * "2" marks the last page.
     */
    public String is_last_page;
    public List<AttractionChildList> my_trv_lst;
    public String number;

    public String getIs_last_page() {
        return is_last_page;
    }

    public List<AttractionChildList> getMy_trv_lst() {
        return my_trv_lst;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}

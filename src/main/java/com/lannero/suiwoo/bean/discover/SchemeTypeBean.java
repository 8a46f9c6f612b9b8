/*
 * Pairs the list of SchemeType categories with a list of SchemeDetailsBean plans.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 行程
 */
public class SchemeTypeBean implements Serializable {

    public List<SchemeType> cate_lst;
    public List<SchemeDetailsBean> strategy_lst;

}

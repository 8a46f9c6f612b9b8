/*
 * Serializable holder of four lists of search items. The four item types are non-static inner
 * classes, so each instance keeps a reference to an enclosing ExchangeSerchBean, and creating one
 * directly needs an outer instance, as in bean.new hotContent().
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.ArrayList;

//易付币兑换页面，搜索热词详情页
public class ExchangeSerchBean implements Serializable {
    public ArrayList<hotContent> hotlst;
    public ArrayList<myContent> mylst;
    public ArrayList<cityContent> citylst;//热门城市
    public ArrayList<cateContent> catelst;//兑换分类

    public class cityContent implements Serializable {
        public String city_name;//城市名字
    }

    public class myContent implements Serializable {
        public String content;
    }

    public class hotContent implements Serializable {
        public String content;
    }

    public class cateContent implements Serializable {
        public int cate_id;
        public String cate_name;//分类名字
    }

}

/*
 * Holds two lists of InterestSearchItem; unlike its neighbours, neither this class nor the inner
 * class implements Serializable.
 */
package com.lannero.suiwoo.bean;

import java.util.List;

/*****
 * 选择兴趣，历史和热门标签合并
 * *****/
public class InterestSearchBean {
    public List<InterestSearchItem> mylst;//历史标签
    public List<InterestSearchItem> hotlst;//热门标签

    public class InterestSearchItem {
        public String content;
    }
}

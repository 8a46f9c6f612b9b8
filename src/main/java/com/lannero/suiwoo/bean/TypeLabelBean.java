/*
 * Groups two lists of TypeLabel entries; either list is null until it is set.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 创建方案 顶部标签TAB标签内容
 */

public class TypeLabelBean implements Serializable {
    public List<TypeLabel> menu_lable_lst;
    public List<TypeLabel> cate_lst;

}

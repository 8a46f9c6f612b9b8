/*
 * Groups the ProductDetailsBean entries in pros under one day_num string.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

public class ProductListBean implements Serializable {
    //按哪天天排序
    public String day_num;
    //返回景点list
    public List<ProductDetailsBean> pros;
}

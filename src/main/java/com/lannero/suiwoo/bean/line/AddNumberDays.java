/*
 * Serializable holder of five string fields that tie a product to a category, a day number and an
 * order.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

public class AddNumberDays implements Serializable{
    /**
     * cate_id : 1
     * cate_name : 景点
     * day_num : 12
     * pro_order : 1
     * product_id : 2
     */

    public String cate_id;
    public String cate_name;
    public String day_num;
    public String pro_order;
    public String product_id;

}

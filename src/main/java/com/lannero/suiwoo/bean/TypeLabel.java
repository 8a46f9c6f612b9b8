/*
 * Describes one label with its category ID, name and type; cate_type values match the LABEL_TYPE_*
 * string constants "1" and "2".
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class TypeLabel implements Serializable {
    public String sml_id;
    public String cate_id; //2:表示团队随行数
    public String name;         //TAB名称
    public String cate_name; //大类名称
    public String cate_type; //1:表示方案，2:表示找鸡方案
    public String cate_common; //大类备注
    public String suit_human;  //适合人群

    public final static String LABEL_TYPE_SCHEME = "1";
    public final static String LABEL_TYPE_MATE = "2";

}

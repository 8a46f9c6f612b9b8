/*
 * One plan category with an id, name, type code, picture path and common text, all strings.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 行程类型
 */
public class SchemeType implements Serializable {

    /**类型id*/
    public String cate_id;
    /**类型*/
    public String cate_name;
    public String cate_type;
    /**类型图片路径*/
    public String cate_pic;
    public String cate_common;

}

/*
 * Holds the link, title, text, picture and numeric ID of one share action as public fields.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    public String url_link;     //分享连接
    public String title;        //分享的标题
    public String content;      //分享的内容
    public String head_pic;     //分享的图片
    public int shareId;         //分享ID
}

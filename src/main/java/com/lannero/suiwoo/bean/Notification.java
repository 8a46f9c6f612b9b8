/*
 * Serializable record of four display strings: head_pic, cate_name, user_nickname and title.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class Notification implements Serializable {
    public String head_pic;// 头像
    public String cate_name;// 版块名称
    public String user_nickname;// 用户昵称
    public String title;// 攻略内容标题

}

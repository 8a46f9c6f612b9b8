package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 * 主题攻略列表
 */
public class MessageScheme implements Serializable {
    /**
     * MessageSchemeBean has its own inner MessageScheme with different fields; this top-level one
     * is not used there.
     */
    public String s_id;// 攻略表主键
    public String title;// 攻略标题
    public String dis_num; // 评论数量
    public String thumbs_num;// 点赞数量
    public String head_pic;// 附件地址
    public String reward_num;// （默认为null） 点赞数量
    public String add_datatime;// 创建时间
}

package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Same fields as MessageCircleBean.MessageCircle, but a top-level Serializable class.
 */
public class MessageCircle implements Serializable {
    public String thumbs_count;// 点赞数量
    /**
     * A "0" or "1" flag, while thumbs_count holds the count itself.
     */
    public String thumbs_num;// 点赞状态  0-表示未点赞 1-表示点赞
    public String sc_id;// 评论表主键
    public String tc_id;// 主题圈表主键
    public String dis_num; // 评论数量
    public String add_datetime;// 创建时间
    public List<PictureBean> piclst;// 相关图片
    public String share_link;// 跳转路径
    public String sc_des;// 内容
}

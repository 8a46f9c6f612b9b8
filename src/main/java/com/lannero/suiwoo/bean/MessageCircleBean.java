package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主题圈列表
 */
public class MessageCircleBean implements Serializable {
    public String user_id;
    /**
     * Inside this class, MessageCircle names the inner class below, which shadows the top-level
     * bean of that name. So lst holds inner instances, which are Serializable as well.
     */
    public List<MessageCircle> lst;

    public class MessageCircle implements Serializable {
        public String thumbs_count;// 点赞数量
        public String thumbs_num;// 点赞状态  0-表示未点赞 1-表示点赞
        public String sc_id;// 评论表主键
        public String tc_id;// 主题圈表主键
        public String dis_num; // 评论数量
        public String add_datetime;// 创建时间
        public List<PictureBean> piclst;// 相关图片
        public String share_link;// 跳转路径
        public String sc_des;// 内容
    }

}

package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class MessageSchemeBean implements Serializable {
    public String user_id;
    public String m_id;

    public String opttype;
    /**
     * Here MessageScheme means the inner class below, not the top-level bean, so lst holds inner
     * instances.
     */
    public List<MessageScheme> lst;

    public class MessageScheme implements Serializable {
        public String m_id;// 消息id
        /**
         * Codes are strings: "1" like, "2" comment, "3" reply.
         */
        public String opt_type;// 操作类型 1-点赞 2-评论 3-回复
        public String thumbs_count;// 点赞数量
        public String sc_id;// 评论表主键
        public List<FileBean> files; // 附件地址
        /**
         * files carries only paths, while each PictureBean also has an id, a state and an
         * uploader.
         */
        public List<PictureBean> piclst; // 附件地址
        public String circle_id;// 兴趣圈id
        public String tc_id;// 主题圈表主键
        public String fun_id; //攻略表主键
        public String fun_title; // 攻略标题
        public String user_id;// 发布人id
        public String fun_type;// 攻略类型 1-图文格式 2-视频格式
        public String is_famous;// 是否知名 0-否 1-是
        public String add_datetime;// 创建时间
        public String nickname;// 用户昵称
        public String avatar;// 用户头像地址
        public String hx_account;// 环信账号
        public String vip_grade;// 会员等级
        public String discuss_count; // 评论数量
        public String sc_des;// 评论内容
        public String share_link;// 跳转路径
    }
}

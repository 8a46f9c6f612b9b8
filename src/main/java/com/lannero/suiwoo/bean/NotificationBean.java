/*
 * Serializable summary that mixes int fields, such as is_shop_user and the three deadline counts,
 * with the string counts circle_num and strategy_num and a Notification list; absent int fields
 * read as 0, not null.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 未读消息
 */
public class NotificationBean implements Serializable {
    public String user_id;
    public int is_shop_user;//是否有权限查看无效订单 1-是，0-否

    public int vip_deadlinetime;        // vip 剩余时间
    public int bigpic_deadlinetime;     // bigpic_deadline
    public int picstorage_deadlinetime; // 图片存储

    public String circle_num;
    public String strategy_num;
    public List<Notification> lst;
}

/*
 * Adds chat-module string keys on top of those inherited from EaseConstant: pseudo-usernames for
 * special list entries, a message attribute name, action names and account-status values.
 */
package com.lannero.suiwoo.support.im.chat;

import com.lannero.suiwoo.support.im.easeui.EaseConstant;

/**
 * 常量类
 *
 */
public class Constant extends EaseConstant{
	
    /**
     * These four values name list items rather than real users.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

}

/*
 * Intent extra keys and chat type values used when a chat screen is started: 1 for a single chat,
 * 2 for a group.
 */
package com.lannero.suiwoo.support.im.easeui;

/**
 * Chat keys shared by the chat screens.
 */
public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
}

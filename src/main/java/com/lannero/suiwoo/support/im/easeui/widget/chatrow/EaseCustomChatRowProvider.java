package com.lannero.suiwoo.support.im.easeui.widget.chatrow;

/**
 * Supplies custom rows of a chat's message list.
 */
public interface EaseCustomChatRowProvider {
}

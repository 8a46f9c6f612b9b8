/*
 * Remembers the nickname set through it and pushes it to the chat service; asyncGetCurrentUserInfo
 * sends that nickname again, and does nothing until one has been set.
 */
package com.lannero.suiwoo.support.im.chat;

import com.hyphenate.chat.EMClient;

/**
 * The signed-in user's chat profile: nickname and avatar.
 */
public class UserProfileManager {
    private String nickName;
    private byte[] avatar;

    public boolean updateCurrentUserNickName(String nickName) {
        this.nickName = nickName;
        // The nickname is kept here even when the service returns false.
        return EMClient.getInstance().updateCurrentUserNick(nickName);
    }

    public void uploadUserAvatar(byte[] data) {
        avatar = data;
    }

    public void asyncGetCurrentUserInfo() {
        if (nickName != null) {
            EMClient.getInstance().updateCurrentUserNick(nickName);
        }
    }
}

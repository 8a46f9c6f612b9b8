package com.lannero.suiwoo.support.im.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's access to the chat service: its contacts, the user's chat profile and logout.
 */
public class IMChatHelper {
    private static IMChatHelper instance;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public static synchronized IMChatHelper getInstance() {
        if (instance == null) {
            instance = new IMChatHelper();
        }
        return instance;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * The signed-in user's contacts, by chat account.
     */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
        for (String name : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
            contacts.put(name, new EaseUser(name));
        }
        return contacts;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}

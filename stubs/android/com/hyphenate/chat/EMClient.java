/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): an in-process chat service. An account is
 * opened by its first login and later logins must give the same password; groups, contacts and
 * conversations live in this process. A login hands the account's waiting friend requests and
 * group invitations to the listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_NOT_LOGIN = 201;

    private static EMClient instance = new EMClient();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private String currentUser;

    public static synchronized EMClient getInstance() {
        return instance;
    }

    /**
     * A fresh chat service, without accounts, contacts, groups or messages. (No such call in the
     * real SDK; the tests' setup calls it, as the replacement server's store is emptied.)
     */
    public static synchronized void reset() {
        instance = new EMClient();
    }

    /**
     * The callback runs on the caller's thread before login returns, unlike the SDK, which logs in
     * in the background and calls back on another thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        String known;
        synchronized (this) {
            known = accounts.get(username);
            if (known == null && username != null && password != null) {
                accounts.put(username, password);
                known = password;
            }
            if (known != null && known.equals(password)) {
                currentUser = username;
            }
        }
        if (known != null && known.equals(password)) {
            contactManager.deliver(username);
            groupManager.deliver(username);
            callback.onSuccess();
        } else {
            callback.onError(USER_AUTHENTICATION_FAILED, "invalid user or password");
        }
    }

    /**
     * unbindToken is ignored, as there is no push token here.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}

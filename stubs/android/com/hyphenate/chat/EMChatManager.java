/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): conversations kept in this process.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    /** conversations of each user, by the other party's name */
    private final Map<String, Map<String, Object>> conversations = new HashMap<String, Map<String, Object>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        Map<String, Object> mine = conversations.get(client.getCurrentUser());
        return mine != null && mine.remove(username) != null;
    }
}

/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): conversations kept in this process. A
 * message is delivered at once: the sender's conversation keeps it and each receiver's gets an
 * unread copy.
 */
package com.hyphenate.chat;

import com.hyphenate.chat.EMConversation.EMConversationType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    /** conversations of each user, by conversation id */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Does nothing here, as conversations live only in memory; Hyphenate loads them from its local
     * store.
     */
    public void loadAllConversations() {
    }

    private Map<String, EMConversation> of(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    private EMConversation conversation(String user, String id, EMConversationType type) {
        EMConversation conversation = of(user).get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            of(user).put(id, conversation);
        }
        return conversation;
    }

    /**
     * Sends to the user named by getTo(), or to every other member of that group for a group
     * message. A group unknown here reaches no one but the sender's conversation.
     */
    public synchronized void sendMessage(EMMessage message) {
        // Delivered at once in this process with no status callback, unlike Hyphenate, which sends
        // through its server in the background.
        String from = message.getFrom();
        String to = message.getTo();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            conversation(from, to, EMConversationType.GroupChat).add(message);
            EMGroup group = client.groupManager().getGroup(to);
            if (group != null) {
                for (String member : group.getMembers()) {
                    if (!member.equals(from)) {
                        conversation(member, to, EMConversationType.GroupChat).add(message.receivedCopy());
                    }
                }
            }
        } else {
            conversation(from, to, EMConversationType.Chat).add(message);
            conversation(to, from, EMConversationType.Chat).add(message.receivedCopy());
        }
    }

    /**
     * The signed-in user's conversation with id; null when there is none and createIfNotExists is
     * false.
     */
    public synchronized EMConversation getConversation(String id, EMConversationType type, boolean createIfNotExists) {
        String user = client.getCurrentUser();
        return createIfNotExists ? conversation(user, id, type) : of(user).get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(of(client.getCurrentUser()));
    }

    /**
     * deleteMessages is ignored in this stub and the conversation is always dropped with its
     * messages; Hyphenate keeps the messages when it is false.
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return of(client.getCurrentUser()).remove(username) != null;
    }
}

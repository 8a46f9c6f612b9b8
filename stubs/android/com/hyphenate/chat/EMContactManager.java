/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): contacts and black lists kept in this
 * process.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private final EMClient client;
    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private static List<String> of(Map<String, List<String>> map, String user) {
        List<String> list = map.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(user, list);
        }
        return list;
    }

    /**
     * Both sides become contacts of each other.
     */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        if (!of(contacts, user).contains(username)) {
            of(contacts, user).add(username);
        }
        if (!of(contacts, username).contains(user)) {
            of(contacts, username).add(user);
        }
    }

    public synchronized List<String> getAllContactsFromServer() {
        return new ArrayList<String>(of(contacts, client.getCurrentUser()));
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(of(blackLists, client.getCurrentUser()));
    }
}

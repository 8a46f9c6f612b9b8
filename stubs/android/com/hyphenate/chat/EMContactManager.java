/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): contacts and black lists kept in this
 * process. A friend request waits here until its receiver signs in, when it goes to the contact
 * listener.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private final EMClient client;
    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();
    /** friend requests not yet handed to each user: requester -> reason */
    private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    private EMContactListener listener;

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

    private Map<String, String> invitationsOf(String user) {
        Map<String, String> map = invitations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(user, map);
        }
        return map;
    }

    private String requireUser() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    /**
     * Sends a friend request; the two become contacts when the other user accepts it.
     */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        invitationsOf(username).put(requireUser(), reason);
    }

    public synchronized void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the requests waiting for user, who has just signed in, to the listener.
     */
    void deliver(String user) {
        Map<String, String> waiting;
        EMContactListener to;
        synchronized (this) {
            to = listener;
            // Requests reach the listener only at the receiver's next login, whereas the SDK
            // passes them on as they come while the receiver is online.
            waiting = to == null ? null : invitations.remove(user);
        }
        if (waiting != null) {
            for (Map.Entry<String, String> request : waiting.entrySet()) {
                to.onContactInvited(request.getKey(), request.getValue());
            }
        }
    }

    /**
     * Accepts username's request: both sides become contacts of each other.
     */
    public synchronized void acceptInvitation(String username) throws HyphenateException {
        String user = requireUser();
        invitationsOf(user).remove(username);
        if (!of(contacts, user).contains(username)) {
            of(contacts, user).add(username);
        }
        if (!of(contacts, username).contains(user)) {
            of(contacts, username).add(user);
        }
    }

    /**
     * Ends the friendship with username: neither stays a contact of the other.
     */
    public synchronized void deleteContact(String username) throws HyphenateException {
        String user = requireUser();
        of(contacts, user).remove(username);
        of(contacts, username).remove(user);
    }

    public synchronized List<String> getAllContactsFromServer() {
        return new ArrayList<String>(of(contacts, client.getCurrentUser()));
    }

    /**
     * Nothing here ever adds to a black list, so this list is always empty, whereas the SDK
     * returns the users the signed-in user has blocked.
     */
    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(of(blackLists, client.getCurrentUser()));
    }
}

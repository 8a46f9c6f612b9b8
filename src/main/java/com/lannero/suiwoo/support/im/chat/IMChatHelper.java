/*
 * Singleton over the Hyphenate EMClient: it lists contacts, logs out, and collects incoming friend
 * requests and auto-accepted group invitations in maps kept per account, keyed by the current chat
 * user. setListeners must run before anything can be recorded, and readers then copy or filter the
 * maps under the instance lock. Accepting a request calls the service first and drops the kept
 * entry only if that call returned.
 */
package com.lannero.suiwoo.support.im.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's access to the chat service: its contacts, the user's chat profile and logout, and
 * the friend requests and group invitations that the service hands over, kept here for each
 * account until they are agreed.
 */
public class IMChatHelper {
    /**
     * Created lazily by getInstance, whose lock makes sure only one instance is ever made.
     */
    private static IMChatHelper instance;
    private final UserProfileManager userProfileManager = new UserProfileManager();
    /** the chat service whose listeners these are */
    private EMClient client;
    /** friend requests each account received: requester -> reason */
    private final Map<String, Map<String, String>> friendRequests = new HashMap<String, Map<String, String>>();
    /** group invitations each account received: group id -> reason */
    private final Map<String, Map<String, String>> groupInvitations = new HashMap<String, Map<String, String>>();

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
        // Each name maps to a new EaseUser holding only the account name, so getNick returns that
        // name.
        for (String name : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
            contacts.put(name, new EaseUser(name));
        }
        return contacts;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * Listens to the chat service, once, for the requests and invitations it hands the signed-in
     * user; it hands over those that wait for a user when the user logs in.
     */
    public synchronized void setListeners() {
        // Compared by identity, so repeated calls with the same EMClient add no second listener,
        // while a different instance registers again and drops everything kept.
        if (client == EMClient.getInstance()) {
            return;
        }
        client = EMClient.getInstance();
        // Cleared before the new listeners go in, so entries kept for the earlier client never mix
        // with the new one's.
        friendRequests.clear();
        groupInvitations.clear();
        // Only onContactInvited is handled; a second request from the same requester replaces the
        // earlier reason.
        client.contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactInvited(String username, String reason) {
                keep(friendRequests, username, reason);
            }
        });
        // Groups joined automatically are kept by group id, with the invite message as the reason.
        client.groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                keep(groupInvitations, groupId, inviteMessage);
            }
        });
    }

    /**
     * Synchronized on the instance, like the readers, so listener callbacks and readers never use
     * the maps at the same time.
     */
    private synchronized void keep(Map<String, Map<String, String>> kept, String key, String reason) {
        mine(kept).put(key, reason);
    }

    private Map<String, String> mine(Map<String, Map<String, String>> kept) {
        // Callers hold the instance lock. The inner map belongs to whoever is signed in at the
        // call, so entries kept under one account are not shown after switching to another.
        String user = EMClient.getInstance().getCurrentUser();
        if (!kept.containsKey(user)) {
            // LinkedHashMap keeps arrival order, which getFriendRequests passes on.
            kept.put(user, new LinkedHashMap<String, String>());
        }
        return kept.get(user);
    }

    /**
     * The friend requests the signed-in user received and has not agreed: requester -> reason.
     */
    public synchronized Map<String, String> getFriendRequests() {
        // A copy, so callers can iterate or change it without touching the kept requests.
        return new LinkedHashMap<String, String>(mine(friendRequests));
    }

    /**
     * Agrees to username's friend request in chat; it is no longer kept.
     */
    public synchronized void acceptInvitation(String username) throws HyphenateException {
        EMClient.getInstance().contactManager().acceptInvitation(username);
        // Reached only if acceptInvitation did not throw, so a failed accept leaves the request
        // kept for another try.
        mine(friendRequests).remove(username);
    }

    /**
     * The invitations the signed-in user received to groups that they are still in: group id ->
     * reason.
     */
    public synchronized Map<String, String> getGroupInvitations() {
        Map<String, String> invitations = new LinkedHashMap<String, String>();
        // Invitations to groups missing from getAllGroups are left out but stay kept; the order
        // follows getAllGroups, not arrival.
        for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            if (mine(groupInvitations).containsKey(group.getGroupId())) {
                invitations.put(group.getGroupId(), mine(groupInvitations).get(group.getGroupId()));
            }
        }
        return invitations;
    }
}

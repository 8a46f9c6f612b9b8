/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): groups kept in this process. Invited
 * members join at once, as with the real SDK's automatic acceptance; the invitation goes to the
 * group change listeners when the member signs in.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    public static class EMGroupOptions {
        public int maxUsers = 200;
    }

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    /** group invitations not yet handed to each user: {group id, inviter, reason} */
    private final Map<String, List<String[]>> invitations = new HashMap<String, List<String[]>>();
    private final List<EMGroupChangeListener> listeners = new ArrayList<EMGroupChangeListener>();
    private int nextId = 1;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Groups already live in memory here, so there is nothing to load, whereas the SDK reads them
     * from its local database.
     */
    public void loadAllGroups() {
    }

    private String requireUser() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    public synchronized EMGroup createGroup(String groupName, String desc, String[] members, String reason,
            EMGroupOptions option) throws HyphenateException {
        String owner = requireUser();
        EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, owner);
        group.members.add(owner);
        for (String member : Arrays.asList(members)) {
            if (!group.members.contains(member) && group.members.size() < option.maxUsers) {
                group.members.add(member);
                if (!invitations.containsKey(member)) {
                    invitations.put(member, new ArrayList<String[]>());
                }
                invitations.get(member).add(new String[]{group.getGroupId(), owner, reason});
            }
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    /**
     * The groups that the signed-in user belongs to.
     */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<EMGroup>();
        String user = client.getCurrentUser();
        for (EMGroup group : groups.values()) {
            if (user != null && group.members.contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        requireUser();
        return getAllGroups();
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new HyphenateException(600, "group not found: " + groupId);
        }
        return group;
    }

    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        // The callback runs on the caller's thread before this returns, unlike the SDK, which
        // fetches the group in the background.
        try {
            callback.onSuccess(getGroupFromServer(groupId));
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getDescription());
        }
    }

    public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Hands the invitations waiting for user, who has just signed in, to the listeners.
     */
    void deliver(String user) {
        List<String[]> waiting;
        List<EMGroupChangeListener> to;
        synchronized (this) {
            to = new ArrayList<EMGroupChangeListener>(listeners);
            // Invitations reach the listeners only at the member's next login, whereas the SDK
            // hands them on as they come while the member is online.
            waiting = to.isEmpty() ? null : invitations.remove(user);
        }
        if (waiting != null) {
            for (String[] invitation : waiting) {
                for (EMGroupChangeListener listener : to) {
                    listener.onAutoAcceptInvitationFromGroup(invitation[0], invitation[1], invitation[2]);
                }
            }
        }
    }

    /**
     * A member other than the owner leaves the group.
     */
    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        String user = requireUser();
        EMGroup group = getGroupFromServer(groupId);
        if (user.equals(group.getOwner())) {
            throw new HyphenateException(603, "the owner can't leave the group");
        }
        group.members.remove(user);
    }

    /**
     * The owner dissolves the group.
     */
    public synchronized void destroyGroup(String groupId) throws HyphenateException {
        String user = requireUser();
        if (!user.equals(getGroupFromServer(groupId).getOwner())) {
            throw new HyphenateException(603, "only the owner can dissolve the group");
        }
        groups.remove(groupId);
    }

    /**
     * The replacement server's side of a group (no such calls in the app or the real SDK's
     * client): a group for owner, who need not be signed in here, and members added or removed.
     */
    public synchronized EMGroup createGroupFor(String owner, String groupName) {
        EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, owner);
        group.members.add(owner);
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized void addMember(String groupId, String user) {
        EMGroup group = groups.get(groupId);
        if (group != null && !group.members.contains(user)) {
            group.members.add(user);
        }
    }

    public synchronized void removeMember(String groupId, String user) {
        EMGroup group = groups.get(groupId);
        if (group != null) {
            group.members.remove(user);
        }
    }
}

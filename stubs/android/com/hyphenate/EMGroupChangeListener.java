/*
 * Stand-in for the Hyphenate chat SDK's group change listener (com.hyphenate): the chat service
 * hands it each invitation to a group, which the signed-in user joined at once.
 */
package com.hyphenate;

public interface EMGroupChangeListener {
    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}

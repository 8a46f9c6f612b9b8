/*
 * Stand-in for the Hyphenate chat SDK's contact listener (com.hyphenate): the chat service hands
 * it each friend request the signed-in user receives.
 */
package com.hyphenate;

public interface EMContactListener {
    /**
     * Only one of Hyphenate's contact events; the others are absent here.
     */
    void onContactInvited(String username, String reason);
}

/*
 * Routes a tap on a chat message's avatar to the profile screen for that username; the fragment's
 * host activity must be a SuiWooBaseActivity, or the cast throws.
 */
package com.lannero.suiwoo.activity.im;

import com.lannero.suiwoo.base.SuiWooBaseActivity;

/**
 * The app's chat fragment: a click on another user's message opens their profile.
 */
public class ChatFragment extends BaseChatFragment {

    @Override
    protected void onAvatarClick(String username) {
        ((SuiWooBaseActivity) getActivity()).userDetailsInfo(username, null);
    }
}

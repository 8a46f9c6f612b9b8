/*
 * Builds display info for a chat account by scanning the stored contact rows of the signed-in
 * user, whose id comes from preferences and whose rows come from HxContactDao.
 */
package com.lannero.suiwoo.support.im.chat;

import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.db.dao.HxContactDao;
import com.lannero.suiwoo.db.entity.HxContact;

import java.util.List;

/**
 * Names and avatars of chat accounts.
 */
public class EaseUserUtils {

    /**
     * The user with this chat account. The nickname and avatar come from the signed-in user's
     * friends that the contact list stored; other accounts show their account name.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUser user = new EaseUser(username);
        // With no stored userId, -1 is used, so the rows are looked up under "-1".
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        List<HxContact> friends = HxContactDao.getInstance().getUsersById("" + userId);
        if (friends != null) {
            for (HxContact friend : friends) {
                // Every matching row is applied, so with duplicates the last one wins; username
                // must not be null.
                if (username.equals(friend.friendHxAccount)) {
                    user.setNick(friend.friendNickName);
                    user.setAvatar(friend.friendAvatar);
                }
            }
        }
        return user;
    }
}

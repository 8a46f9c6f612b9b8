/*
 * Adds no members; an instance behaves exactly like the parent contact type.
 */
package com.lannero.suiwoo.support.im.easeui.domain;

/**
 * The older screens' IM contact: the same as support.im.chat.EaseUser.
 */
public class EaseUser extends com.lannero.suiwoo.support.im.chat.EaseUser {

    public EaseUser(String username) {
        super(username);
    }
}

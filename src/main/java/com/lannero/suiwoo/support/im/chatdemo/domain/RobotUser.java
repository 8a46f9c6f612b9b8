/*
 * Chat user whose username is lowercased before it is passed to EaseUser.
 */
package com.lannero.suiwoo.support.im.chatdemo.domain;

import com.lannero.suiwoo.support.im.chat.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username.toLowerCase());
	}

}

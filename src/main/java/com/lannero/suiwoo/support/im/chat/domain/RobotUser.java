package com.lannero.suiwoo.support.im.chat.domain;

import com.lannero.suiwoo.support.im.easeui.domain.EaseUser;

/**
 * 机器人实体类
 *
 */
public class RobotUser extends EaseUser{

	/**
	 * 把用户名转换成小写形式
	 * @param username The user name of the contact user
	 */
	public RobotUser(String username) {
		// Names are stored in lower case using the default locale. A null username throws.
		super(username.toLowerCase());
	}
}

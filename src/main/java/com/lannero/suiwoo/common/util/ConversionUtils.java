/*
 * Builds a new ServerLoginUser from a LoginUser by copying eight fields, such as city, country and
 * province, into the matching vc-prefixed setters. A null input yields null.
 */
package com.lannero.suiwoo.common.util;

import com.lannero.suiwoo.bean.ServerLoginUser;
import com.lannero.suiwoo.bean.user.LoginUser;

/**
 * 设置请求参数转换工具类
 */
public class ConversionUtils {

	/**
	 * 设置用户类型转换，LoginUser ——> ServerLoginUser
	 */
	public static ServerLoginUser convertUserToServerUser(LoginUser user) {
		if (user == null) {
			return null;
		}
		// Any ServerLoginUser field not set below keeps whatever value a new instance starts with.
		ServerLoginUser serverUser = new ServerLoginUser();
		serverUser.setVcCity(user.getCity());
		serverUser.setVcCountry(user.getCountry());
		serverUser.setVcProvince(user.getProvince());
		serverUser.setVcHeadUrl(user.getProfile_image_url());
		serverUser.setVcNickName(user.getScreen_name());
		serverUser.setVcOpenId(user.getOpenid());
		serverUser.setVcSex(user.getGender());
		serverUser.setVcUnionid(user.getUnionid());

		return serverUser;
	}
}

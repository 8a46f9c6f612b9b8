/*
 * Wraps the Hyphenate EMClient login and logout behind a lazily created singleton, and reports
 * outcomes through the nested IUserManagerListener as integer status codes. login first registers
 * chat listeners through IMChatHelper and then calls EMClient login. On success it loads groups
 * and conversations, starts an asynchronous fetch of the current user's profile and reports
 * success; on error it reports failure with the SDK message. logout hands its callback to
 * IMChatHelper.logout and maps that callback to the logout codes. Progress callbacks only log, and
 * a null listener means results are only logged.
 */
package com.lannero.suiwoo.support.im;

import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 用户管理
 * 包括：登录、登出
 */
public class IMUserManager {
	private static IMUserManager instance;

	private IMUserManager() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static IMUserManager getInstance() {
		if (instance == null) {
			instance = new IMUserManager();
		}
		return instance;
	}

	/**
	 * 登录环信账号
	 * @param username
	 * @param pwd
	 */
	public void login(String username, String pwd, final IUserManagerListener listener) {

		LogMgr.d("EMClient.getInstance().login");
		// Listening first: the login hands over the requests and invitations that wait.
		IMChatHelper.getInstance().setListeners();

		EMClient.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogMgr.d("IM==login: onSuccess");
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick("".trim());
				if (!updatenick) {
					LogMgr.e("update current icon_profile_notpress nick fail");
				}
				//获取用户的属性，头像和昵称
				IMChatHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

				if (listener != null) {
					listener.loginResult(
							IUserManagerListener.USER_LOGIN_RESULT_SUCCESS,
							null);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				LogMgr.d("IM===login: onProgress");
			}

			@Override
			public void onError(int code, String message) {
				LogMgr.d("login: onError: " + code);
				if (listener != null) {
					listener.loginResult(
							IUserManagerListener.USER_LOGIN_RESULT_FAILED,
							message);
				}
			}
		});
	}

	/**
	 * 登出当前环信账号
	 */
	public void logout(final IUserManagerListener listener) {
		IMChatHelper.getInstance().logout(false,new EMCallBack() {
			@Override
			public void onSuccess() {
				LogMgr.d("IM logout succuss");
				if (listener != null) {
					listener.logoutResult(
							IUserManagerListener.USER_LOGOUT_RESULT_SUCCESS);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				LogMgr.d("IM logout onProgress");
			}

			@Override
			public void onError(int code, String message) {
				LogMgr.d("IM logout onError");
				if (listener != null) {
					listener.logoutResult(
							IUserManagerListener.USER_LOGOUT_RESULT_FAILED);
				}
			}
		});
	}


	/**
	 * Login codes are 0 and 1 and logout codes are 2 for success and 3 for failure, so a single
	 * handler can switch on all four values without a clash.
	 */
	public interface IUserManagerListener {
		/** 用户管理系统登陆 - 失败 */
		int USER_LOGIN_RESULT_FAILED = 0;
		/** 用户管理系统登陆 - 成功 */
		int USER_LOGIN_RESULT_SUCCESS = 1;
		/** 用户管理系统登出 - 失败 */
		int USER_LOGOUT_RESULT_FAILED = 3;
		/** 用户管理系统登出 - 成功 */
		int USER_LOGOUT_RESULT_SUCCESS = 2;

		/**
		 * 登录结果
		 * @param status 登录结果
		 * @param message 登录失败信息
		 */
		void loginResult(int status, String message);

		/**
		 * 登出结果
		 * @param status 登出结果
		 */
		void logoutResult(int status);

	}

}

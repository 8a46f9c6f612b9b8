/*
 * Gives every DAO subclass one shared DataBaseHelper, created on first use from OpenHelperManager
 * with the application instance.
 */
package com.lannero.suiwoo.db.dao;

import com.lannero.suiwoo.SuiWooApplication;
import com.lannero.suiwoo.db.DataBaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 所有dao的基类
 */
public class BaseDao {
	// 数据库操作帮助类单例
	private static DataBaseHelper dbHelper = null;

	/**
	 * 返回DataBaseHelper单例
	 */
	public static DataBaseHelper getHelper() {

		// Created once and kept in a static field; nothing here releases it.
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(
					SuiWooApplication.getInstance(), DataBaseHelper.class);
		}
		return dbHelper;
	}
}

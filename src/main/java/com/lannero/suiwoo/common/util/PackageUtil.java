/*
 * Reads the installed app's version from the package manager. getAppVersion and getAppVersionName
 * use the application instance and return -1 or null when the package is not found. getVersionCode
 * uses the caller's context and returns 0 on failure. Callers must therefore check the failure
 * value that matches the method they call.
 */
package com.lannero.suiwoo.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.lannero.suiwoo.SuiWooApplication;

public class PackageUtil {

	private static final String TAG = PackageUtil.class.getSimpleName();
	/**
	 * 获取App versionCode
	 *
	 * @return versionCode，获取失败时为-1
	 */
	public static int getAppVersion() {
		int versionCode = -1;
		try {
			SuiWooApplication context = SuiWooApplication.getInstance();
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			LogMgr.d("packageInfo.versionCode===" +  pi.versionCode);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			LogMgr.d("Could not get the package info!");
		}

		return versionCode;
	}

	/**
	 * 获取App versionName
	 *
	 * @return versionName，获取失败时为null
	 */
	public static String getAppVersionName() {
		String versionName = null;
		try {
			SuiWooApplication context = SuiWooApplication.getInstance();
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			LogMgr.d("Could not get the package info!");
		}

		return versionName;
	}

	public static int getVersionCode(Context context)
	{
		int versionCode = 0;
		try {
			// Flags of 0 request only the basic package info, which already includes the version
			// code.
			PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			LogMgr.d("packageInfo.versionCode===" + pi.versionCode);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}

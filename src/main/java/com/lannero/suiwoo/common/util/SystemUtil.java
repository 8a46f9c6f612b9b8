/*
 * Device and app facts: screen width in pixels, a device identifier, whether a package has a
 * running process, and the version name taken from PackageUtil.
 */
package com.lannero.suiwoo.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

public class SystemUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The device's Android id; a device without one gets a random id, kept for later calls.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID can come back null or empty, and both send the call to the stored fallback.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The fallback sits in the private preferences file "device" under "deviceId", so it
            // lasts across restarts but not past clearing app data.
            SharedPreferences pref = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = pref.getString("deviceId", null);
            if (id == null) {
                // The id is stored without hyphens, which leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                pref.edit().putString("deviceId", id).apply();
            }
        }
        return id;
    }

    /**
     * Whether a process of the package is running.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list counts as not alive.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The full process name is compared, so only a process named exactly like the
                // package matches.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAppVersionName() {
        return PackageUtil.getAppVersionName();
    }
}

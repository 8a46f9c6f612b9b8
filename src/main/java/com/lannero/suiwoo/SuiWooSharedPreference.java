/*
 * A lazily created singleton over one private preferences file. Every read and write goes through
 * pref(), so nothing is cached here, and writes use apply(), which updates memory at once and
 * writes the disk later. It needs SuiWooApplication.onCreate to have run first.
 */
package com.lannero.suiwoo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: the signed-in user (userId, token, hxAccount, nickname …),
 * search choices and the guides already shown. A userId of -1 means no user is saved.
 */
public class SuiWooSharedPreference {
    private static final String PREF_NAME = "suiwoo";
    private static final String GUIDED_PREFIX = "guided_";
    private static SuiWooSharedPreference instance;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized SuiWooSharedPreference getSharedPreference() {
        if (instance == null) {
            instance = new SuiWooSharedPreference();
        }
        return instance;
    }

    /**
     * The file of the running application, looked up on every use.
     */
    private SharedPreferences pref() {
        // Throws NullPointerException if called before the Application instance is set.
        return SuiWooApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getPrefString(String key) {
        return pref().getString(key, "");
    }

    public String getPrefString(String key, String defValue) {
        return pref().getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
        pref().edit().putString(key, value).apply();
    }

    public long getPrefLong(String key) {
        // The -1 default matches the no-user value of userId, so an empty file reads as signed
        // out.
        return pref().getLong(key, -1L);
    }

    public long getPrefLong(String key, long defValue) {
        return pref().getLong(key, defValue);
    }

    public void setPrefLong(String key, long value) {
        pref().edit().putLong(key, value).apply();
    }

    public int getPrefInteger(String key, int defValue) {
        return pref().getInt(key, defValue);
    }

    public void setPrefInteger(String key, int value) {
        pref().edit().putInt(key, value).apply();
    }

    public boolean getPrefBoolean(String key) {
        return pref().getBoolean(key, false);
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return pref().getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }

    /**
     * Whether the first-run guide of the named screen was shown already.
     */
    public boolean activityIsGuided(String className) {
        // The key is the prefix plus the name passed in, e.g. guided_Foo for Foo; a missing key
        // reads as not shown.
        return pref().getBoolean(GUIDED_PREFIX + className, false);
    }

    public void setIsGuided(String className) {
        // Only ever stores true; nothing here resets a guide.
        pref().edit().putBoolean(GUIDED_PREFIX + className, true).apply();
    }
}

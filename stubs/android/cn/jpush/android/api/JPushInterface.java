/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which is not served and
 * whose push service can't be had here. No push ever arrives; the registration id is made on this
 * device from the package name and the device's ANDROID_ID, and stays the same for the process.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String registrationId;

    public static synchronized String getRegistrationID(Context context) {
        if (registrationId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = context.getPackageName() + "/" + androidId;
            // Here the id exists from the first call, made from the package name and ANDROID_ID;
            // the SDK's id comes from JPush's server once registration succeeds and is an empty
            // string before that.
            registrationId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").substring(0, 19);
        }
        return registrationId;
    }
}

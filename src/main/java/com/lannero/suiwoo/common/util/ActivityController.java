/*
 * Static registry shared by the whole process: screens are appended in creation order, so the last
 * entry is the newest, and removed by identity. finishAll walks a copy so that removals during the
 * loop can't disturb the iteration, then empties the list so no finished screen stays referenced.
 */
package com.lannero.suiwoo.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first. Base activities add themselves when created and leave when
 * destroyed.
 */
public class ActivityController {
    public static List<Activity> mActivityList = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * The newest open screen, or null.
     */
    public static Activity getCurrentActivity() {
        return mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(mActivityList)) {
            // Skips screens already finishing so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }

    /**
     * Quits the app: closes every screen.
     */
    public static void exit() {
        finishAll();
    }
}

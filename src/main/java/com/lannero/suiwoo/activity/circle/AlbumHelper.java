package com.lannero.suiwoo.activity.circle;

import android.content.ContentResolver;
import android.content.Context;

/**
 * The album's shared helper. init binds it to the device's media store (the pictures themselves
 * are read and grouped by folder in ImageFolderAdapter, which hands one folder to AlbumActivity).
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    private ContentResolver contentResolver;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (contentResolver == null) {
            contentResolver = context.getApplicationContext().getContentResolver();
        }
    }
}

/*
 * A lazily created singleton: call init once with any Context, then getImages runs a media-store
 * query. It keeps only the application's ContentResolver, so an activity passed to init is not
 * held.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from the media store, for the album screens and the picture
 * pickers.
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
        // The first init wins; later calls do nothing.
        if (contentResolver == null) {
            contentResolver = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * Every picture as {path, folder name}, newest first; none when the media store can't be read.
     */
    public List<String[]> getImages() {
        List<String[]> images = new ArrayList<String[]>();
        // The column order in the projection gives index 0 the file path and index 1 the folder
        // name read below.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
            // Closed after the last row; an empty result gives an empty list.
            cursor.close();
        }
        return images;
    }
}

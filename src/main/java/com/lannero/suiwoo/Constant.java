/*
 * Plain mutable static fields shared by every screen, with no locking and no saving, so values
 * last only as long as the process and a change made in one screen is seen at once by all others.
 */
package com.lannero.suiwoo;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide paths and the state that screens and the push receiver share.
 */
public class Constant {
    /** the app's folder on external storage */
    public static String APP_FILE_PATH = Environment.getExternalStorageDirectory() + "/suiwoo/";
    /** saved camera pictures, named NAME.jpg */
    public static String APP_IMAGE_PATH = APP_FILE_PATH + "image/";
    /** compressed copies made before an upload; emptied after it */
    public static String APP_IMAGE_COMPRESS = APP_FILE_PATH + "compress/";
    /** downloaded installers */
    public static String APP_APK_PATH = APP_FILE_PATH + "apk/";

    /** 1 while a message is waiting, 0 otherwise */
    public static int HAVEMESG = 0;
    public static int MESSAGENUM = 0;
    /** new scheme and circle messages pushed */
    public static int SCHEME_COUNT = 0;
    public static int CIRCLE_COUNT = 0;
    /** 1 asks the collection and exchange lists to reload */
    public static int HEJI = 0;
    public static int EXCHANGE = 0;
    /** the picture page's save button: 0 none, 1 text button, 2 the other */
    public static int SAVEPIC = 0;
    /** 1 while a collection list is in edit mode */
    public static int PICTAG = 0;
    /** privilege being bought: 1 vip, 2 picture storage, 3 big pictures */
    public static int TYPE = 0;

    /** privilege deadlines in unix seconds from the server; 0 = none */
    public static long VIPDEADLINETIME = 0;
    /**
     * Unix seconds like VIPDEADLINETIME, so multiply by 1000 before comparing with
     * System.currentTimeMillis(); 0 still means none.
     */
    public static long PICSTORAGEDEADLINETIME = 0;
    public static long BIGPICDEADLINETIME = 0;

    /** id of the user whose profile is shown */
    public static String SHAREDPREFERENCE_ID;

    /** picture urls for the picture pager */
    public static List<String> LIST = new ArrayList<String>();
    /**
     * A separate list from LIST; both are shared by reference, so a screen that clears one empties
     * it for every reader.
     */
    public static List<String> PICLIST = new ArrayList<String>();

    /** footprint map: zoom and bounds */
    public static int Tv_upnum = 0;
    /**
     * Stored as strings, so readers parse them before use; they are null until first set, unlike
     * the int fields, which start at 0.
     */
    public static String start_latitude;
    public static String start_longitude;
    public static String str_latitude;
    public static String str_longitude;
}

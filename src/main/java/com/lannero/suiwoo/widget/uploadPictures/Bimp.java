/*
 * Holds the chosen ImageItems in one static list, shared by every screen in the process.
 */
package com.lannero.suiwoo.widget.uploadPictures;

import java.util.ArrayList;

/**
 * The pictures picked for the post being written, shared by the album and the create screens.
 * The screens keep it at nine at most.
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}

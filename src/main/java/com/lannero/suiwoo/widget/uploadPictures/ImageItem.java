/*
 * A plain holder pairing a picture's path, which is public and also has a getter and setter, with
 * an optional Bitmap.
 */
package com.lannero.suiwoo.widget.uploadPictures;

import android.graphics.Bitmap;

/**
 * One picture: its file path and, for a camera shot, the bitmap taken.
 */
public class ImageItem {
    public String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

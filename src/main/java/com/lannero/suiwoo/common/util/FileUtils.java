/*
 * Static file helpers for pictures: checking that external storage is mounted, making and emptying
 * folders, writing a bitmap as a JPEG, reading a whole file into bytes, and re-encoding a picture
 * at falling JPEG quality until it fits a size limit. I/O failures are logged through LogMgr
 * rather than thrown, with null returned where a value is expected.
 */
package com.lannero.suiwoo.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Makes the folder; false when there is no external storage.
     */
    public static boolean createPicFileDir(String dir) {
        if (!externalMemoryAvailable()) {
            return false;
        }
        File file = new File(dir);
        // A folder that already exists counts as success; mkdirs also creates any missing parents.
        return file.exists() || file.mkdirs();
    }

    /**
     * Deletes the files in a folder.
     */
    public static void clearFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files are deleted; subfolders and their contents stay.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Writes the bitmap as DIR/NAME.jpg.
     */
    public static void saveBitmap(Bitmap bitmap, String name, String dir) {
        // The result of mkdirs is ignored; if it fails, the stream below fails to open with an
        // IOException, which is caught and logged.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogMgr.e("saveBitmap: " + e);
        }
    }

    public static byte[] getBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogMgr.e("getBytes: " + e);
            return null;
        }
    }

    /**
     * Writes a JPEG copy of the picture of at most maxKb kilobytes into dir, named after the
     * object key, and returns its path; null when the picture can't be read.
     */
    public static String compressImage(String srcPath, String dir, String name, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // out.size() / 1024 truncates, so 1.9 KB counts as 1. Each pass drops quality by 10 and
        // the loop stops at quality 10, so a picture still over maxKb at quality 10 is written at
        // that size; with maxKb 100, a 250 KB encoding is redone at 90, 80 and so on until it is
        // 100 KB or less.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        new File(dir).mkdirs();
        // Slashes in name become underscores, so a key like a/b.jpg stays one file in dir, not a
        // subfolder.
        File target = new File(dir, name.replace('/', '_'));
        try (FileOutputStream file = new FileOutputStream(target)) {
            out.writeTo(file);
        } catch (IOException e) {
            LogMgr.e("compressImage: " + e);
            return null;
        }
        return target.getAbsolutePath();
    }
}

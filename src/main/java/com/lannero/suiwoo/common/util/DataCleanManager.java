/*
 * Two static helpers: getFolderSize sums file lengths by recursing into subfolders, and
 * getFormatSize turns that byte count into a short label.
 */
package com.lannero.suiwoo.common.util;

import java.io.File;
import java.util.Locale;

/**
 * Cache sizes for the settings screen.
 */
public class DataCleanManager {

    /**
     * Bytes in the folder and its subfolders; 0 for a missing folder.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a missing path or a plain file, which is why the null check
        // yields 0.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * 0 gives "0K"; otherwise the largest unit of K, M, G and T that keeps the value at 1 or more,
     * with two decimals: 1536 gives "1.50K".
     */
    public static String getFormatSize(long size) {
        if (size <= 0) {
            return "0K";
        }
        String[] units = {"B", "K", "M", "G", "T"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value falls below it or the unit reaches T: 500 gives
        // "500.00B", and 1048576 gives "1.00M".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}

/*
 * Starts a background download thread once url, path and name are all non-empty.
 */
package com.lannero.suiwoo.common.util;

import android.text.TextUtils;

/**
 * 下载文件工具类
 */
public class DownloadUtils {

    private String fileUrl;
    private String filePath;
    private String fileName;

    public void downloadFile(String url, String path, String name) {
        // Any empty or null argument returns without starting a thread or changing the stored
        // fields.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return;
        }
        // Stored in fields because the non-static inner thread class can reach the enclosing
        // instance's state.
        fileUrl = url;
        filePath = path;
        fileName = name;
        Thread downloadThread = new DownloadFileThread();
        downloadThread.start();
    }

    private class DownloadFileThread extends Thread {
        @Override
        public void run() {

        }
    }
}

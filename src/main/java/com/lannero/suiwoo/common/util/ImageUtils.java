/*
 * Static helper that builds an upload address from an image type and checks whether the local file
 * exists.
 */
package com.lannero.suiwoo.common.util;

import java.io.File;

public class ImageUtils {
    private File mTakePictrueDir;
    private File mTakePictrueFile;

    public static String uploadfile(String localpath, String type) {
        try {
            File f = new File(localpath);
            // type is appended as-is as the newimagetype query value.
            String url = "http://www.upload-host.example:31000/pafs/rest/uploadservices/uploadbynewimagetype?newimagetype=" + type;
            if (f.exists()) {
                System.out.println(url + "<<<<<<<<<<<<<<<<<<<");
                // Times only the getName call and prints the difference in milliseconds.
                Long start = System.currentTimeMillis();
                String DoResult = f.getName();
                Long middle = System.currentTimeMillis();
                System.out.println(middle - start);


            } else {
                //   文件不存在！
                LogMgr.e("文件不存在！");
            }
        } catch (Exception e) {
            // Any exception, such as the NullPointerException from a null localpath in the File
            // constructor, is printed and swallowed.
            e.printStackTrace();
        }
        return null;
    }

}

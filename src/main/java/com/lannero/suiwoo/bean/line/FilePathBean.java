/*
 * Pairs a picture's relative storage path with its full URL, which in the sample is that path
 * under a server prefix.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

public class FilePathBean implements Serializable {

    /**
     * file_path : upload/dy/20160602/1464850652-174783.png
     * pic_url : http://203.0.113.1/data/upload/dy/20160602/1464850652-174783.png
     */

    public String file_path;
    public String pic_url;
}

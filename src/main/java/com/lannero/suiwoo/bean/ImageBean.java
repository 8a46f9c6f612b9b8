/*
 * Serializable page of ImageList entries; is_last_page is an int here, and ImageList is a
 * non-static inner class.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class ImageBean implements Serializable {

    public String user_id;
    public List<ImageList> lst;
    public int is_last_page;

    public class ImageList implements Serializable {
        public String ps_id;
        public String pic_url;        //图片地址
    }

}

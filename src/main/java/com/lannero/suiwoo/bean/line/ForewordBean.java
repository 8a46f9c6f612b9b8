/*
 * Serializable holder for a titled description tied to a user id and a trip id, with a text flag
 * and pictures stored as path and URL pairs from FilePathBean.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;

public class ForewordBean implements Serializable{

    /**
     * user_id : 622
     * my_trav_id : 3
     * des : 就是让我
     * title : 更多的访问了一个
     * s_id : 3
     * is_have : 1
     * pics : [{"file_path":"upload/dy/20160608/1465357595-141870.png","pic_url":"http://203.0.113.1/data/upload/dy/20160608/1465357595-141870.png"},{"file_path":"upload/dy/20160608/1465357597-744911.png","pic_url":"http://203.0.113.1/data/upload/dy/20160608/1465357597-744911.png"}]
     */

    public String user_id;
    public String my_trav_id;
    public String des;
    public String title;
    public String s_id;
    /**
     * A text flag; the sample sets it to "1", and nothing here checks its value.
     */
    public String is_have;
    /**
     * file_path : upload/dy/20160602/1464850646-18592.png
     * pic_url : http://203.0.113.1/data/upload/dy/20160602/1464850646-18592.png
     */

    public List<FilePathBean> pics;
    /**
     * Has the same element type as pics, and nothing here fills, merges or compares the two lists,
     * so reading code must know which one its data sets.
     */
    public List<FilePathBean> piclst;
}

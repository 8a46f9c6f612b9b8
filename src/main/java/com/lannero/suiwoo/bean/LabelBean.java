/*
 * Serializable label record; label_type takes LABEL_TYPE_EVA or LABEL_TYPE_MATE and is compared as
 * a string, such as LABEL_TYPE_EVA.equals(label_type).
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class LabelBean implements Serializable {
    public static final String LABEL_TYPE_EVA = "1";   // 评价标签
    public static final String LABEL_TYPE_MATE = "2";  // 室友标签

    public String id;
    public String tourister_id;

    public String evaluate_tagids;//     标签id
    public String guider_id;
    public String label_type;//          1-评价 2-室友心得
    public String evaluate_grade;
    public String evaluate_tagnames;
    public String ordid;
    public String evaluate_comm;
    public String name;
}

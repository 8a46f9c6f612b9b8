/*
 * Stores one evaluation's values as mutable string properties, plus an id and name pair that the
 * second constructor fills in. All ten fields start as null. No method checks, trims or converts a
 * value, so a grade or tag list comes back exactly as the caller set it.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;

/**
 * 发表评论bean对象
 */
public class EvaluateBean implements Serializable {
    private String ordid;
    private String guider_id;
    private String tourister_id;

    /**
     * The grade is kept as a String, so a caller that needs a number must parse it and handle null
     * or non-numeric text itself.
     */
    private String evaluate_grade;
    /**
     * Tag ids and tag names are two separate strings, and nothing here keeps them in step, so a
     * caller that changes one must update the other.
     */
    private String evaluate_tagids;
    private String evaluate_tagnames;
    private String evaluate_comm;

    public String getOrdid() {
        return ordid;
    }

    public void setOrdid(String ordid) {
        this.ordid = ordid;
    }

    public String getGuider_id() {
        return guider_id;
    }

    public void setGuider_id(String guider_id) {
        this.guider_id = guider_id;
    }

    public String getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(String tourister_id) {
        this.tourister_id = tourister_id;
    }

    public String getEvaluate_grade() {
        return evaluate_grade;
    }

    public void setEvaluate_grade(String evaluate_grade) {
        this.evaluate_grade = evaluate_grade;
    }

    public String getEvaluate_tagids() {
        return evaluate_tagids;
    }

    public void setEvaluate_tagids(String evaluate_tagids) {
        this.evaluate_tagids = evaluate_tagids;
    }

    public String getEvaluate_tagnames() {
        return evaluate_tagnames;
    }

    public void setEvaluate_tagnames(String evaluate_tagnames) {
        this.evaluate_tagnames = evaluate_tagnames;
    }

    public String getEvaluate_comm() {
        return evaluate_comm;
    }

    public void setEvaluate_comm(String evaluate_comm) {
        this.evaluate_comm = evaluate_comm;
    }

    public String getLabel_type() {
        return label_type;
    }

    public void setLabel_type(String label_type) {
        this.label_type = label_type;
    }

    /**
     * These three fields sit after the accessors, which has no effect on behaviour; id and name
     * are the pair that the two-argument constructor sets.
     */
    private String label_type;
    private String id;
    private String name;
    public EvaluateBean() {
        super();
    }
    /**
     * Sets only id and name. For example, new EvaluateBean("3", "x") returns "3" from getId, while
     * getOrdid and every other getter return null.
     */
    public EvaluateBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Serializable record of one evaluation tied to an order, holding order, guide and tourister ids,
 * grade, tag ids and names, comment text and tag type, all as strings with plain accessors. It
 * also carries a separate id and name pair, which is the only data the two-argument constructor
 * fills.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;

/**
 * 
 * 导游评价表
 *
 */
public class EvaluateBean implements Serializable {
    private String ordid;//订单id
    private String guider_id;//导游ID
    private String tourister_id;//游客ID
    private String evaluate_grade;//评价等级 1-不给力  2-一般   3-比较满意  4-很满意   5-超满意
    private String evaluate_tagids;//评价标签 根据标签类型选择标签ID。
    //如果是导游标签，选择导游按标签类型查询导游评价标签返回的评价标签ID。
    //如果是路线标签，选择订单的路线所传入的路线标签ID。
    private String evaluate_tagnames;//标签名
    private String evaluate_comm;//评价内容 附加在标签上的其他评语，用户填写

	private String label_type;//标签类型 1：导游标签 2：路线标签
	private String id;
	private String name;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public EvaluateBean(){

	}

	/**
	 * Sets only id and name; the order, grade and tag fields stay null.
	 */
	public EvaluateBean(String id, String name){
		this.id = id;
		this.name = name;
	}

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

    /**
     * The grade is kept as a string, so callers must parse it to use the 1 to 5 scale; any string
     * is accepted here.
     */
    public void setEvaluate_grade(String evaluate_grade) {
        this.evaluate_grade = evaluate_grade;
    }

    public String getEvaluate_tagids() {
        return evaluate_tagids;
    }

    /**
     * Stores the ids as one string; nothing in this class splits them or checks them against
     * label_type.
     */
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

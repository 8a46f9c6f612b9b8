/*
 * Serializable container for one order's details: account and person ids, cancellation and
 * evaluation state, price, start time, and the from and go places with coordinates. Each field is
 * private, with a plain getter and setter that store and return the value unchanged, with no
 * checks. Every field except cancle_type is a string that stays null until set, so numbers, times
 * and coordinates must be parsed by the caller.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;

public class OrderDetails implements Serializable{

	private String matetrv_id;

	private String hx_account;

	/**
	 * An int, unlike the other fields, so an unset value reads as 0, which is outside the listed 1
	 * to 5 cases.
	 */
	private int cancle_type;//取消订单显示哪种方式的黑框 1-没有cancle_resone,2-没有退款去评价，3-有退款请去评价，4-没有评价，5-有评价
	private String cancle_resone;//取消理由

	private String comm;//对导游评价

	private String avatar;//游客头像
	private String reqstate;//游客选中 接上模板  0-没有理由  1-时间不对，2-行程有变，3-地点不满意，4-订单有变退款还来预定
	private String totall_order;

	/**
	 * Also a string, so the listed codes match only by string comparison such as
	 * "1".equals(state_evaluate); nothing here enforces them.
	 */
	private String state_evaluate;//3-顶部递减提示显示   1已评，0没评, 4-上面黑色背景有评论，有退款显示，看cancle_type = 2
	private String price;

	/**
	 * The ids from here down, such as guideid, ordid, evaid and reqid, are strings; id and ordid
	 * are separate fields and can hold different values.
	 */
	private String guideid;
	private String nickname;
	private String phone;
	private String ordid;
	private String ordstate;
	/**
	 * evaid through evatime describe one evaluation; evaluate_grade and evaluate_tagnames share
	 * names with fields in EvaluateBean, but the two classes are not linked.
	 */
	private String evaid;
	private String evaluate_grade;
	private String evaluate_tagnames;
	private String evaluate_comm;
	private String evatime;
	private String reqid;
	private String id;
	private String guider_type;
	
	/**
	 * Start date and time as a plain string; no format is checked when it is set.
	 */
	private String play_start_datetime;
	/**
	 * From-place fields: province, city and county names, plus longitude and latitude stored as
	 * strings.
	 */
	private String position_from_provincename;
	private String position_from_cityname;
	private String position_from_countyname;
	private String position_from_longitude;
	private String position_from_latitude;
	/**
	 * Go-place fields mirror the from-place ones and add position_go_viewname, which has no
	 * from-place counterpart.
	 */
	private String position_go_provincename;
	private String position_go_cityname;
	private String position_go_countyname;
	private String position_go_viewname;
	private String position_go_longitude;
	private String position_go_latitude;

	public String getMatetrv_id() {
		return matetrv_id;
	}

	public void setMatetrv_id(String matetrv_id) {
		this.matetrv_id = matetrv_id;
	}

	public String getHx_account() {
		return hx_account;
	}

	public void setHx_account(String hx_account) {
		this.hx_account = hx_account;
	}

	/**
	 * Returns 0 when never set.
	 */
	public int getCancle_type() {
		return cancle_type;
	}

	/**
	 * Accepts any int, with no check against the listed cases.
	 */
	public void setCancle_type(int cancle_type) {
		this.cancle_type = cancle_type;
	}

	public String getCancle_resone() {
		return cancle_resone;
	}

	public void setCancle_resone(String cancle_resone) {
		this.cancle_resone = cancle_resone;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getReqstate() {
		return reqstate;
	}

	public void setReqstate(String reqstate) {
		this.reqstate = reqstate;
	}

	public String getTotall_order() {
		return totall_order;
	}

	public void setTotall_order(String totall_order) {
		this.totall_order = totall_order;
	}

	public String getState_evaluate() {
		return state_evaluate;
	}

	public void setState_evaluate(String state_evaluate) {
		this.state_evaluate = state_evaluate;
	}

	/**
	 * The price is a string, so convert it before any arithmetic, for example with new
	 * BigDecimal(getPrice()), which throws on null or non-numeric text.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getGuideid() {
		return guideid;
	}

	public void setGuideid(String guideid) {
		this.guideid = guideid;
	}
		
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrdid() {
		return ordid;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}
	public String getOrdstate() {
		return ordstate;
	}

	public void setOrdstate(String ordstate) {
		this.ordstate = ordstate;
	}

	public String getEvaid() {
		return evaid;
	}

	public void setEvaid(String evaid) {
		this.evaid = evaid;
	}
	
	public String getEvaluate_grade() {
		return evaluate_grade;
	}

	public void setEvaluate_grade(String evaluate_grade) {
		this.evaluate_grade = evaluate_grade;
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
	public String getEvatime() {
		return evatime;
	}

	public void setEvatime(String evatime) {
		this.evatime = evatime;
	}
	
	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	
	public String getGuider_type() {
		return guider_type;
	}

	public void setGuider_type(String guider_type) {
		this.guider_type = guider_type;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlay_start_datetime() {
		return play_start_datetime;
	}

	public void setPlay_start_datetime(String play_start_datetime) {
		this.play_start_datetime = play_start_datetime;
	}

	public String getPosition_from_provincename() {
		return position_from_provincename;
	}

	public void setPosition_from_provincename(String position_from_provincename) {
		this.position_from_provincename = position_from_provincename;
	}

	public String getPosition_from_cityname() {
		return position_from_cityname;
	}

	public void setPosition_from_cityname(String position_from_cityname) {
		this.position_from_cityname = position_from_cityname;
	}

	public String getPosition_from_countyname() {
		return position_from_countyname;
	}

	public void setPosition_from_countyname(String position_from_countyname) {
		this.position_from_countyname = position_from_countyname;
	}

	/**
	 * Coordinates come back as strings; Double.parseDouble throws on null or non-numeric text, so
	 * check the value before parsing.
	 */
	public String getPosition_from_longitude() {
		return position_from_longitude;
	}

	public void setPosition_from_longitude(String position_from_longitude) {
		this.position_from_longitude = position_from_longitude;
	}

	public String getPosition_from_latitude() {
		return position_from_latitude;
	}

	public void setPosition_from_latitude(String position_from_latitude) {
		this.position_from_latitude = position_from_latitude;
	}

	public String getPosition_go_provincename() {
		return position_go_provincename;
	}

	public void setPosition_go_provincename(String position_go_provincename) {
		this.position_go_provincename = position_go_provincename;
	}

	public String getPosition_go_cityname() {
		return position_go_cityname;
	}

	public void setPosition_go_cityname(String position_go_cityname) {
		this.position_go_cityname = position_go_cityname;
	}

	public String getPosition_go_countyname() {
		return position_go_countyname;
	}

	public void setPosition_go_countyname(String position_go_countyname) {
		this.position_go_countyname = position_go_countyname;
	}

	public String getPosition_go_viewname() {
		return position_go_viewname;
	}

	public void setPosition_go_viewname(String position_go_viewname) {
		this.position_go_viewname = position_go_viewname;
	}

	public String getPosition_go_longitude() {
		return position_go_longitude;
	}

	public void setPosition_go_longitude(String position_go_longitude) {
		this.position_go_longitude = position_go_longitude;
	}

	/**
	 * Set apart from the go longitude, so one may be null while the other is not.
	 */
	public String getPosition_go_latitude() {
		return position_go_latitude;
	}

	public void setPosition_go_latitude(String position_go_latitude) {
		this.position_go_latitude = position_go_latitude;
	}
}

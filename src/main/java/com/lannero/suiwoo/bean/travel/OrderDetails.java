/*
 * Groups the values for one order view: guide details, the order and its state, evaluation fields,
 * a cancellation type and reason, and a start and destination location. Every field except one is
 * a String that starts as null. The exception is cancle_type, an int that starts at 0, so a reader
 * cannot tell an unset value from an explicit 0. The accessors only read and write their matching
 * field, with no conversion or checks, so any format rule for prices, times or coordinates belongs
 * to the code that fills and reads this object. The location fields share their names with
 * RequestDetails, but neither class converts to the other.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;

/**
 * 订单详情页实体类
 */
public class OrderDetails implements Serializable {
    private String avatar;
    /**
     * The total is held as text, so a count such as "12" must be parsed before arithmetic, and a
     * null or empty value needs its own handling.
     */
    private String totall_order;//总订单量
    private String state_evaluate;
    /**
     * The price stays a String and keeps the digits and decimals exactly as supplied; converting
     * it to a number is up to the reader.
     */
    private String price;//导游费用
    private String guideid;//导游id
    private String nickname;//导游昵称
    private String phone;//导游电话

    /**
     * ordid, reqid, matetrv_id, evaid and id are five independent identifiers. No accessor derives
     * one from another, so each must be set separately.
     */
    private String ordid;//订单编号/行程编号
    private String ordstate;
    //投诉评价
    private String evaid;//评论id
    /**
     * Nothing ties these evaluation fields to state_evaluate, so they can be filled while
     * state_evaluate is null, or the other way round.
     */
    private String evaluate_grade;//分数
    private String evaluate_tagnames;//标签名称组
    private String evaluate_comm;//评价内容
    private String evatime;//评价时间

    private String matetrv_id;//拼团行程编号
    private String reqid;
    private String guider_type;
    private String id;
    /**
     * As a primitive int this cannot be null. A bean whose setCancle_type was never called reports
     * 0, while cancle_resone beside it reports null.
     */
    private int cancle_type;
    private String cancle_resone;

    private String comm;
    private String reqstate;
    private String play_start_datetime;//开始时间
    private String position_from_provincename;//开始行程省
    private String position_from_cityname;//城市
    private String position_from_countyname;//县区
    /**
     * Coordinates are strings. Parsing, range checks and handling of null or non-numeric text are
     * left to the caller that uses them.
     */
    private String position_from_longitude;//起始点经度
    private String position_from_latitude;//开始纬度
    private String position_go_provincename;
    private String position_go_cityname;
    private String position_go_countyname;
    /**
     * Only the destination has a viewname field; the start location has province, city and county
     * names but no matching field.
     */
    private String position_go_viewname;
    private String position_go_longitude;
    private String position_go_latitude;

    /**
     * The same field name appears in MateTravelDetail and OrderMateDetails.MateMemberDetail, and
     * this class never copies it from either.
     */
    private String hx_account;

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

    public int getCancle_type() {
        return cancle_type;
    }

    /**
     * Accepts any int, including negative values, with no range check.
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

    public String getPosition_go_latitude() {
        return position_go_latitude;
    }

    public void setPosition_go_latitude(String position_go_latitude) {
        this.position_go_latitude = position_go_latitude;
    }
}

/*
 * Stores one travel entry as a flat set of string properties, each read and written through its
 * own getter and setter pair. No method derives one field from another, and none parses or
 * validates input. Every field defaults to null until its setter runs. OrderMateDetails holds one
 * instance of this class in its matetrvdetail field and pairs it with a list of member entries.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;

/**
 * 订单相关信息封装类
 */
public class MateTravelDetail implements Serializable {
    /**
     * chx_groupno and hx_groupname are separate strings, so setting one leaves the other
     * untouched.
     */
    private String chx_groupno;
    private String hx_groupname;

    public String getHx_groupname() {
        return hx_groupname;
    }

    public void setHx_groupname(String hx_groupname) {
        this.hx_groupname = hx_groupname;
    }

    public String getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(String tourister_id) {
        this.tourister_id = tourister_id;
    }

    /**
     * This field is declared between the accessors, which does not matter: access works the same
     * and the default Java serialized form matches fields by name, not by position.
     */
    private String tourister_id;

    private String id;
    /**
     * The start time is an unparsed string, so any format check or time zone handling falls to the
     * caller.
     */
    private String play_start_datetime;
    private String position_from_cityname;
    private String position_from_countyname;
    private String position_go_cityname;
    private String position_go_countyname;
    /**
     * The counts and the percentage below are strings, not numbers. Compared as text, "10" sorts
     * before "9" because '1' is less than '9', so a caller must parse them before comparing or
     * doing arithmetic.
     */
    private String mate_person_num;
    private String mate_person_sex;
    private String comm;
    private String label_ids;
    private String label_names;
    private String finished_person_num;
    /**
     * The percentage is stored as given. Nothing computes it from finished_person_num and
     * mate_person_num, so the three can hold values that do not agree.
     */
    private String finished_person_percent;
    /**
     * cuser_id and cuser_type are independent strings, and nothing links the type to the id.
     */
    private String cuser_id;
    private String cuser_type;
    /**
     * chx_account and hx_account have separate accessors, so setting one never fills in the other.
     */
    private String chx_account;
    private String state;
    private String hx_account;
    private String nickname;
    private String head_url;
    private String user_phone;

    public String getChx_account() {
        return chx_account;
    }

    public void setChx_account(String chx_account) {
        this.chx_account = chx_account;
    }

    public String getChx_groupno() {
        return chx_groupno;
    }

    public void setChx_groupno(String chx_groupno) {
        this.chx_groupno = chx_groupno;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHx_account() {
        return hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * id is separate from tourister_id and cuser_id, and none of the three is copied into another.
     */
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

    public String getMate_person_num() {
        return mate_person_num;
    }

    public void setMate_person_num(String mate_person_num) {
        this.mate_person_num = mate_person_num;
    }

    public String getMate_person_sex() {
        return mate_person_sex;
    }

    public void setMate_person_sex(String mate_person_sex) {
        this.mate_person_sex = mate_person_sex;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getLabel_ids() {
        return label_ids;
    }

    public void setLabel_ids(String label_ids) {
        this.label_ids = label_ids;
    }

    public String getLabel_names() {
        return label_names;
    }

    public void setLabel_names(String label_names) {
        this.label_names = label_names;
    }

    public String getFinished_person_num() {
        return finished_person_num;
    }

    public void setFinished_person_num(String finished_person_num) {
        this.finished_person_num = finished_person_num;
    }

    public String getFinished_person_percent() {
        return finished_person_percent;
    }

    public void setFinished_person_percent(String finished_person_percent) {
        this.finished_person_percent = finished_person_percent;
    }

    public String getCuser_id() {
        return cuser_id;
    }

    public void setCuser_id(String cuser_id) {
        this.cuser_id = cuser_id;
    }

    public String getCuser_type() {
        return cuser_type;
    }

    public void setCuser_type(String cuser_type) {
        this.cuser_type = cuser_type;
    }
}

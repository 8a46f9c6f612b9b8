/*
 * Describes one travel route: its creator, departure and destination IDs, names and coordinates,
 * start date, companion count and sex, labels and notes. Most fields are private behind plain
 * getters and setters that copy values in and out with no checks, while user_id, city_id,
 * city_name, content and user_hx_account are public, and of those only city_id also has accessors.
 * Every value, IDs included, is a String, so numbers must be parsed and an unset field returns
 * null. It declares no serialVersionUID, so adding or removing fields changes the computed one
 * that Java serialization checks.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 *
 * 行程路线-model
 */

public class TravelRoute implements Serializable {

    /**
     * Public with no accessor, unlike cuser_id below, which holds the route creator's ID and is
     * reached only through getCuser_id and setCuser_id.
     */
    public String user_id;
    private String  cuser_id;       //线路创建者ID
    private String  position_from_cityid;//线路出发城市ID
    /**
     * Public and also wrapped by getCity_id and setCity_id, so both paths touch the same field.
     */
    public String city_id;          //导游所在城市ID
    public String city_name;        //导游所在城市
    private String  position_from_countyid;//线路出发城区县ID
    private String  position_go_countyid;//线路目的区域
    /**
     * The start date is kept as unparsed text; any ordering or comparison of dates needs parsing
     * first.
     */
    private String  play_start_datetime;//线路显示出发日期
    /**
     * The count is a String; parse it before arithmetic and handle null or non-numeric text.
     */
    private String  mate_person_num;
    private String  mate_person_sex;
    /**
     * label_ids and label_names are separate single Strings with no link enforced between them, so
     * setting one leaves the other unchanged.
     */
    private String  label_ids;
    private String  label_names;
    private String  cuser_type;
    private String  chx_account;
    private String  position_from_provincename;//线路出发地省份
    private String  position_from_cityname;//线路出发地城市
    private String  position_from_countyname;//线路出发地区域
    /**
     * Coordinates are Strings; parse them to double before any map or distance use and expect null
     * when unset.
     */
    private String  position_from_longitude;//线路出发地经度
    private String  position_from_latitude;//线路出发地纬度
    private String  position_go_provincename;//线路目的地省份
    private String  position_go_cityname;//线路目的地城市
    private String  position_go_countyname;//线路目的地区域
    /**
     * The destination view name, longitude and latitude have no notes but follow the same String
     * pattern as the departure fields above.
     */
    private String  position_go_viewname;
    private String  position_go_longitude;
    private String  position_go_latitude;
    private String comm;
    /**
     * PushEntity holds tourister_id as an int, so copying between the two classes needs parsing
     * one way and String conversion the other.
     */
    private String tourister_id;
    private String position_go_cityid;
    private String position_go_viewid;
    /**
     * content is public with no accessor and is separate from comm, which is private behind
     * getComm and setComm.
     */
    public String  content;
    /**
     * Public with no accessor, while chx_account is private with accessors; both are plain
     * Strings.
     */
    public String user_hx_account;
    /**
     * Each setter below stores exactly the String passed, null included, and the matching getter
     * returns it unchanged.
     */
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCuser_id() {
        return cuser_id;
    }

    public void setCuser_id(String cuser_id) {
        this.cuser_id = cuser_id;
    }

    public String getPosition_from_cityid() {
        return position_from_cityid;
    }

    public void setPosition_from_cityid(String position_from_cityid) {
        this.position_from_cityid = position_from_cityid;
    }

    public String getPosition_from_countyid() {
        return position_from_countyid;
    }

    public void setPosition_from_countyid(String position_from_countyid) {
        this.position_from_countyid = position_from_countyid;
    }

    public String getPosition_go_countyid() {
        return position_go_countyid;
    }

    public void setPosition_go_countyid(String position_go_countyid) {
        this.position_go_countyid = position_go_countyid;
    }

    public String getPlay_start_datetime() {
        return play_start_datetime;
    }

    public void setPlay_start_datetime(String play_start_datetime) {
        this.play_start_datetime = play_start_datetime;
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

    public String getCuser_type() {
        return cuser_type;
    }

    public void setCuser_type(String cuser_type) {
        this.cuser_type = cuser_type;
    }

    public String getChx_account() {
        return chx_account;
    }

    public void setChx_account(String chx_account) {
        this.chx_account = chx_account;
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

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(String tourister_id) {
        this.tourister_id = tourister_id;
    }

    public String getPosition_go_cityid() {
        return position_go_cityid;
    }

    public void setPosition_go_cityid(String position_go_cityid) {
        this.position_go_cityid = position_go_cityid;
    }

    public String getPosition_go_viewid() {
        return position_go_viewid;
    }

    public void setPosition_go_viewid(String position_go_viewid) {
        this.position_go_viewid = position_go_viewid;
    }



}

/*
 * Holds one mate-travel entry: a relation state and a separate state, a start time, and an origin
 * given by province, city and county names. It also holds a destination with the same names plus a
 * view name and coordinates, a party size and sex, a filled count and percentage, a tourister id
 * and head_url. Every field is a String with a plain getter and setter, so nothing is parsed,
 * validated or derived, and unset values are null.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, and equals and hashCode are not overridden. Two entries with
 * the same id are therefore distinct objects in collections, and changing the fields changes the
 * computed serialization version.
 */
public class RequestMateDetails implements Serializable {
    /**
     * relation_state and state are independent strings. Setting one never changes the other, and
     * neither is checked against a fixed set of values.
     */
    private String relation_state;
    private String id;
    private String play_start_datetime;
    private String position_from_provincename;
    private String position_from_cityname;
    private String position_from_countyname;
    private String position_go_provincename;
    private String position_go_cityname;
    private String position_go_countyname;
    /**
     * Only the destination carries a view name and coordinates here. The origin has names alone,
     * unlike RequestDetails, which also stores origin longitude and latitude.
     */
    private String position_go_viewname;
    private String position_go_longitude;
    private String position_go_latitude;
    /**
     * The counts and the percentage are text. finished_person_percent is stored as supplied and is
     * never computed from finished_person_num and mate_person_num, so the three can disagree
     * unless the supplier keeps them in step.
     */
    private String mate_person_num;
    private String mate_person_sex;
    private String finished_person_num;
    private String finished_person_percent;
    private String state;
    /**
     * tourister_id is the only person identifier in this class; head_url has no matching nickname
     * or account field here.
     */
    private String tourister_id;
    private String head_url;

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getRelation_state() {
        return relation_state;
    }

    public void setRelation_state(String relation_state) {
        this.relation_state = relation_state;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(String tourister_id) {
        this.tourister_id = tourister_id;
    }
}

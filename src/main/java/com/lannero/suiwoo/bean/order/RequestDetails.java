/*
 * Holds one request record: its identifiers, a guider type, a start time, and an origin and a
 * destination, each given by province, city and county names plus longitude and latitude. It also
 * holds a destination view name and a state. All seventeen fields are Strings with plain
 * accessors, so nothing is validated or converted, and unset fields read as null.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the field list changes the value the runtime
 * computes and breaks reading of copies serialized before the change.
 */
public class RequestDetails implements Serializable {
    /**
     * id and reqid are two distinct identifier fields; nothing here links them or checks one
     * against the other.
     */
    private String id;
    /**
     * chx_groupno is stored independently of the request's location and state; no accessor derives
     * it from other fields.
     */
    private String chx_groupno;
    private String reqid;
    private String guider_type;
    private String play_start_datetime;
    private String position_from_provincename;
    private String position_from_cityname;
    private String position_from_countyname;
    /**
     * Coordinates are held as text. Using them for distance or map work requires parsing each one
     * to a number first, and a null or non-numeric value fails at that parse, not when it is set
     * here.
     */
    private String position_from_longitude;
    private String position_from_latitude;
    private String position_go_provincename;
    private String position_go_cityname;
    private String position_go_countyname;
    /**
     * Only the destination has a view name; the origin is described by administrative names and
     * coordinates alone.
     */
    private String position_go_viewname;
    private String position_go_longitude;
    private String position_go_latitude;
    /**
     * state is free text with no enum or check; whatever the caller stores is returned unchanged.
     */
    private String state;

    public String getChx_groupno() {
        return chx_groupno;
    }

    public void setChx_groupno(String chx_groupno) {
        this.chx_groupno = chx_groupno;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

/*
 * Stores one request as seventeen string properties: identifiers, a start time, a start and
 * destination location split into province, city, county and coordinates, and a state. Each
 * accessor only reads or writes its own field; nothing is parsed, validated or derived, and every
 * field starts as null. RequestList keeps two lists of these objects, and OrderDetails uses the
 * same location field names.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;

public class RequestDetails implements Serializable {

    private String chx_groupno;
    /**
     * reqid and id are separate fields with separate setters, so setting one never changes the
     * other.
     */
    private String reqid;
    private String guider_type;
    private String id;
    /**
     * The start time is kept as a raw string, so comparing two start times as text orders them
     * correctly only if both use the same fixed-width format.
     */
    private String play_start_datetime;
    private String position_from_provincename;
    private String position_from_cityname;
    private String position_from_countyname;
    /**
     * Longitude and latitude are strings, so a caller that needs numbers must parse them and
     * handle null or non-numeric text itself. For example, "116.4" parses with Double.parseDouble,
     * but passing null to that call throws a NullPointerException.
     */
    private String position_from_longitude;
    private String position_from_latitude;
    private String position_go_provincename;
    private String position_go_cityname;
    private String position_go_countyname;
    /**
     * Only the destination has a viewname; the start location has no matching field.
     */
    private String position_go_viewname;
    private String position_go_longitude;
    private String position_go_latitude;
    /**
     * state is free text with no set of allowed values and no check on what it holds.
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

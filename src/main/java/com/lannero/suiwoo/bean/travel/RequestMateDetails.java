/*
 * Holds the details of one travel-mate request as plain fields with getters and setters, and adds
 * no logic of its own. The fields cover the publisher, the departure and destination places down
 * to a scenic spot, the destination coordinates, the start date, the wanted and joined head
 * counts, a combined avatar image, the member avatars and the state codes. Every value is kept as
 * a String, including counts, percentages and coordinates, so any arithmetic or map use needs
 * parsing by the caller. RequestMateList carries a list of these as one page of results.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so every field must itself be serializable, including the list object
 * stored in member_avatar, or writing the object fails with NotSerializableException.
 */
public class RequestMateDetails implements Serializable {
    private String id;
    private String tourister_id;//发布者用户id
    private String position_go_provincename;//目的地的省(直辖市)的中文名字
    private String position_go_cityname;//目的地的市(区县)的中文名字
    private String position_go_countyname;//目的地的区(乡村)的中文名字
    /**
     * Stored as text, so compare it with mate_person_num only after parsing both; as Strings, "10"
     * sorts before "9".
     */
    private String finished_person_num;//已加入人数
    /**
     * Longitude and latitude are separate strings; a caller building a coordinate pair must parse
     * each, and either is null if it was never set.
     */
    private String position_go_longitude;//目的地的经度
    private String position_go_latitude;//目的地的纬度
    private String play_start_datetime;//出发日期
    private String mate_person_num;//需求人数
    private String image_url;//需求人头像组合图片地址
    /**
     * Held independently of the two counts and never derived here, so changing a count leaves this
     * value unchanged.
     */
    private String finished_person_percent;//完成百分比
    private String position_from_provincename;//出发地的省(直辖市)的中文名字
    private String position_from_cityname;//出发地的市(区县)的中文名字
    private String position_from_countyname;//出发地的区(乡村)的中文名字
    private String position_go_viewname;//目的地的景点的中文名字
    /**
     * No set of allowed values is enforced; it is stored and returned exactly as given.
     */
    private String mate_person_sex;
    private String state;//状态编码
    /**
     * Starts as null, not as an empty list; the setter keeps the given reference and the getter
     * returns that same list, so a change made through one holder is seen by the other.
     */
    private List<String> member_avatar;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<String> getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(List<String> member_avatar) {
        this.member_avatar = member_avatar;
    }

    /**
     * An ordinary field despite being declared among the accessors; it stays null until
     * setHead_url is called.
     */
    private String head_url;//发布用户头像地址
    private String relation_state;//加入关系状态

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

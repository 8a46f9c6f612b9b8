/*
 * Holds one push or notification record: message type and state, sender nickname and picture,
 * order details such as price, pay type and order and request IDs, and the route's departure and
 * destination place names and coordinates. Every field is public, and most also have a plain
 * getter and setter that read or write that same field with no checks or conversion, so a value
 * set either way is seen both ways. Message kinds are told apart by comparing msgtype against the
 * MSG_TYPE_* string constants. Unset String fields stay null and unset int or long fields stay 0.
 */
package com.lannero.suiwoo.bean;

public class PushEntity {
    /**
     * Defaults to 0 until set, so a 0 here cannot be told apart from an ID that was never filled
     * in.
     */
    public int id;
    /**
     * Compared with the MSG_TYPE_* constants; both are Strings, so use equals rather than ==, e.g.
     * a msgtype of "12" matches MSG_TYPE_ORDER_PAY only by value.
     */
    public String msgtype;
    public String state;
    public String nickname;
    /**
     * Has no getter or setter, so it is read and written directly as a public field.
     */
    public String picurl;
    public String add_datetime;
    public String comm;//通知内容
    public String ordstate;//订单状态
   //线路
    public String position_from_longitude;//线路出发地经度
    public String position_from_latitude;//线路出发地纬度
    public String position_from_provincename;//线路出发地省份
    public String position_from_cityname;//线路出发地城市
    public String position_from_countyname;//线路出发地区域

    public String position_go_cityid;//线路目的城市ID
    public String position_go_longitude;//线路目的地经度
    public String position_go_latitude;//线路目的地纬度
    public String position_go_provincename;//线路目的省份
    public String position_go_cityname;//线路目的城市名称
    public String position_go_countyname;//线路目的区域
    public String position_go_viewname;//线路目的景点
    public String play_start_datetime;//出发日期
    /**
     * Held as an int, unlike state and ordstate, which are Strings; an unset value reads as 0.
     */
    public int guider_type;//是否官方导游
    /**
     * A long, while tourister_id, ordid and reqid are int, so copying this ID into an int field
     * drops the high bits of any value above Integer.MAX_VALUE.
     */
    public long guider_id;//导游ID
    public String position_go_viewid;
    public int tourister_id;
    public String phone;//旅行者手机号

    /**
     * These accessors sit above the evaluate_grade field they use; Java resolves fields regardless
     * of declaration order, so this works as written.
     */
    public int getEvaluate_grade() {
        return evaluate_grade;
    }

    public void setEvaluate_grade(int evaluate_grade) {
        this.evaluate_grade = evaluate_grade;
    }

    public int evaluate_grade;

    public String totall_order;
    public int paytype;
    /**
     * Price is a String, so arithmetic needs parsing and must handle null when the value was never
     * set.
     */
    public String price;
    public int ordid;
    public int reqid;
    /**
     * Because an unset int is 0, a record whose pro_type was never filled in reads as the first of
     * the two kinds named in the note.
     */
    public int pro_type; //0:导游，1:领队

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrdstate() {
        return ordstate;
    }

    public void setOrdstate(String ordstate) {
        this.ordstate = ordstate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getTotall_order() {
        return totall_order;
    }

    public void setTotall_order(String totall_order) {
        this.totall_order = totall_order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getOrdid() {
        return ordid;
    }

    public void setOrdid(int ordid) {
        this.ordid = ordid;
    }

    public int getReqid() {
        return reqid;
    }

    public void setReqid(int reqid) {
        this.reqid = reqid;
    }

    public int getPro_type() {
        return pro_type;
    }

    public void setPro_type(int pro_type) {
        this.pro_type = pro_type;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    /*************通知****************/
    public String msgnum;//未读数
    /**
     * Compared as text: "1" and "0" are the two values the note names; any other value, null
     * included, is neither.
     */
    public String loack_state;// "loack_state":"1"//1:当前锁未被点击过，0：已被点击
    /**
     * Codes are Strings and are not declared in numeric order ("16" sits between "11" and "12"),
     * and none from "5" to "10" or "15" is defined, so a msgtype such as "5" matches none of these
     * constants.
     */
    public final static String MSG_TYPE_SYSTEM = "0";//通知
    public final static String MSG_TYPE_SCHEME  = "1";//方案
    public final static String MSG_TYPE_CIRCLE = "2";//行程圈
    public final static String MSG_TYPE_JI = "3";//鸡
    public final static String MSG_TYPE_ECHANGE = "4";//互换
    public final static String MSG_TYPE_TRIP_BEGIN = "11";//导游行程开始
    public final static String MSG_TYPE_AUTO = "16";//自动退款
    public final static String MSG_TYPE_ORDER_PAY = "12";//导游收到订单支付成功后提示
    public final static String MSG_TYPE_ORDER_BEGIN = "13";//订单开始
    public final static String MSG_TYPE_ORDER_PAY_COMFIRM = "14";//旅行者支付后提示

    public String getLoack_state() {
        return loack_state;
    }

    public void setLoack_state(String loack_state) {
        this.loack_state = loack_state;
    }



    public String getAdd_datetime() {
        return add_datetime;
    }

    public void setAdd_datetime(String add_datetime) {
        this.add_datetime = add_datetime;
    }

    public String getPosition_from_provincename() {
        return position_from_provincename;
    }

    public void setPosition_from_provincename(String position_from_provincename) {
        this.position_from_provincename = position_from_provincename;
    }

    public String getPosition_go_longitude() {
        return position_go_longitude;
    }

    public void setPosition_go_longitude(String position_go_longitude) {
        this.position_go_longitude = position_go_longitude;
    }

    /**
     * Like ordstate, state is a String, so compare it with equals and expect null when it was
     * never set.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPosition_from_countyname() {
        return position_from_countyname;
    }

    public void setPosition_from_countyname(String position_from_countyname) {
        this.position_from_countyname = position_from_countyname;
    }

    public int getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(int tourister_id) {
        this.tourister_id = tourister_id;
    }

    public String getPosition_from_cityname() {
        return position_from_cityname;
    }

    public void setPosition_from_cityname(String position_from_cityname) {
        this.position_from_cityname = position_from_cityname;
    }

    public String getPosition_go_viewid() {
        return position_go_viewid;
    }

    public void setPosition_go_viewid(String position_go_viewid) {
        this.position_go_viewid = position_go_viewid;
    }

    public String getPosition_from_longitude() {
        return position_from_longitude;
    }

    public void setPosition_from_longitude(String position_from_longitude) {
        this.position_from_longitude = position_from_longitude;
    }

    public String getPosition_go_latitude() {
        return position_go_latitude;
    }

    public void setPosition_go_latitude(String position_go_latitude) {
        this.position_go_latitude = position_go_latitude;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPosition_go_viewname() {
        return position_go_viewname;
    }

    public void setPosition_go_viewname(String position_go_viewname) {
        this.position_go_viewname = position_go_viewname;
    }

    public String getPlay_start_datetime() {
        return play_start_datetime;
    }

    public void setPlay_start_datetime(String play_start_datetime) {
        this.play_start_datetime = play_start_datetime;
    }

    public int getGuider_type() {
        return guider_type;
    }

    public void setGuider_type(int guider_type) {
        this.guider_type = guider_type;
    }

    public String getPosition_go_cityname() {
        return position_go_cityname;
    }

    public void setPosition_go_cityname(String position_go_cityname) {
        this.position_go_cityname = position_go_cityname;
    }

    /**
     * position_go_cityid is a String while tourister_id is an int and guider_id a long, so
     * comparing IDs across these fields needs an explicit conversion.
     */
    public String getPosition_go_cityid() {
        return position_go_cityid;
    }

    public void setPosition_go_cityid(String position_go_cityid) {
        this.position_go_cityid = position_go_cityid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getPosition_go_provincename() {
        return position_go_provincename;
    }

    public void setPosition_go_provincename(String position_go_provincename) {
        this.position_go_provincename = position_go_provincename;
    }

    public String getPosition_go_countyname() {
        return position_go_countyname;
    }

    public void setPosition_go_countyname(String position_go_countyname) {
        this.position_go_countyname = position_go_countyname;
    }

    public String getPosition_from_latitude() {
        return position_from_latitude;
    }

    public void setPosition_from_latitude(String position_from_latitude) {
        this.position_from_latitude = position_from_latitude;
    }

    public long getGuider_id() {
        return guider_id;
    }

    public void setGuider_id(long guider_id) {
        this.guider_id = guider_id;
    }
}

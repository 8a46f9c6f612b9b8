/*
 * Carries device model, account type and device address as Strings, plus string constants to
 * compare those codes against.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
    public String model_type; //2:安卓手机，1:苹果手机
    public String a_type;    //0:用户，1:导游，2:游玩领队
    public String mac_address;   //设备号地址
    public final static String DEVICE_TYPE_ANDROID = "2";
    public final static String TYPE_GUIDER = "1";
    public final static String TYPE_LOGIN = "2";
}

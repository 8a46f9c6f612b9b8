/*
 * Serializable account record with every field kept as a String; the int TYPE_ constants 1 to 3
 * differ in type from the String priv_type, so comparing needs a conversion.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class ExcangeBean implements Serializable {
    public static final int TYPE_VIP = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_BIGIMAGE = 3;

    public String bigpic_deadlinetime;
    public String user_id;
    public String priv_type;
    public String vip_deadlinetime;
    public String no_money;         //    易付币数量
    public String coil;             //    维持金币
    public String picstorage_deadlinetime;          //    图片存储截止时间
}

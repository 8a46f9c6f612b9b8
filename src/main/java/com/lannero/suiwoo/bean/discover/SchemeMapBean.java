/*
 * Holds a user's destination markers and the map's start and end coordinates as strings.
 * blow_up_num is the only int field, so it reads 0 when unset.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 地图
 */
public class SchemeMapBean implements Serializable {

    public String user_id;
    public List<SchemeMap> lst;
    public int blow_up_num;
    public String start_longitude;
    public String start_atitude;
    public String roundword;
    public String viewcount;
    public String today_dis;
    public String end_longitude;
    public String end_atitude;
}

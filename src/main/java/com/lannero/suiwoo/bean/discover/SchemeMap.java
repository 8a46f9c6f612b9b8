/*
 * One destination marker with an id, a name, coordinates and a plan count, all strings, so the
 * coordinates must be parsed before any numeric use.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 行程
 */
public class SchemeMap implements Serializable{
    /**目的地id*/
    public String position_id;
    /**目的地*/
    public String position_name;
    public String sr_id;
    /**目的地经纬度*/
    public String position_longitude;
    public String position_atitude;
    public String count_strategy;
}

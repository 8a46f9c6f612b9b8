/*
 * Groups a user's footprint data into two lists, DayChart values and DayContent entries, each
 * carrying a strdt date string.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 足迹
 */
public class SchemeFootBean implements Serializable{
    public String user_id;

    public List<DayChart> day_dis;
    public List<DayContent> day_strategy;

}

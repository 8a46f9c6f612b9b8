/*
 * Pairs a date string, strdt, with a per-day string value; SchemeFootBean keeps a list of these.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 行程
 */
public class DayChart implements Serializable{
    public String strdt;
    public String day_distinct;
}

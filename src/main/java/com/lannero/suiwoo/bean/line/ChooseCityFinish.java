/*
 * Holds chosen city and area ids and names, a user and a trip length; start_date here is an int.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

public class ChooseCityFinish implements Serializable {
    public String city_ids;
    public String city_names;
    public String area_ids;
    public String area_names;
    public String user_id;
    public String trav_day;
    public int start_date;
}

/*
 * Plain holder of two text values for one row, a time and an end address; neither is parsed or
 * checked here.
 */
package com.lannero.suiwoo.bean;

/**
 * A frequent-route row: when and where to.
 */
public class ChangYongLineAt {
    private String time;
    private String endAddress;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}

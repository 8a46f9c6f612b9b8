/*
 * Adds a text state and a numeric tourister_id, which is 0 until set, to the inherited fields; it
 * stays Serializable through its parent.
 */
package com.lannero.suiwoo.bean;

/**
 * An order of the H5 order list: an OrderDetail with its state and tourist.
 */
public class PersonOrderH5 extends OrderDetail {
    private String state;
    private long tourister_id;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getTourister_id() {
        return tourister_id;
    }

    public void setTourister_id(long tourister_id) {
        this.tourister_id = tourister_id;
    }
}

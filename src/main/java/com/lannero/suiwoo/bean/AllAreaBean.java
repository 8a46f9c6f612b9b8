/*
 * Holds two lists of Area records, hotlst and totlst, in one Serializable object.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class AllAreaBean implements Serializable {

    public List<Area> hotlst;
    public List<Area> totlst;

}

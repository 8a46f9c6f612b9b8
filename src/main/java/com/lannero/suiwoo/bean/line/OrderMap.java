/*
 * Wraps a map from string keys to lists of ProsChildDetails; getMap and setMap read and replace
 * the public field mMap directly.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderMap implements Serializable {

    public Map<String, List<ProsChildDetails>> getMap() {
        return mMap;
    }

    public void setMap(Map<String, List<ProsChildDetails>> map) {
        mMap = map;
    }

    public Map<String,List<ProsChildDetails>> mMap;
}

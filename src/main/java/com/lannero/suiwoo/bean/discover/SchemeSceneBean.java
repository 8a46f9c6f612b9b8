/*
 * Lists the SchemeScene entries for the one place identified by position_id.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 足迹
 */
public class SchemeSceneBean implements Serializable{
    public String position_id;
    public List<SchemeScene> lst;
}

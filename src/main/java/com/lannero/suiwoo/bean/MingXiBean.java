/*
 * Serializable wrapper around one list, makepay_log, of MingXiDetailBean entries.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

public class MingXiBean implements Serializable {
    public List<MingXiDetailBean> makepay_log;
}

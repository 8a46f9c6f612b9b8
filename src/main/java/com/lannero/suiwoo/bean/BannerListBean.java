/*
 * Serializable holder of two Banner lists and a single Banner, each null until assigned.
 */
package com.lannero.suiwoo.bean;

import com.lannero.suiwoo.db.entity.Banner;

import java.io.Serializable;
import java.util.List;

/**
 *  查询banner
 */
public class BannerListBean implements Serializable {
    public List<Banner> bannerlst;
    public List<Banner> advertisement_lst;
    public Banner headbanner;
}

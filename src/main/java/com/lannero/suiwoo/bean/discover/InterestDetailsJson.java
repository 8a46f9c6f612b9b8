/*
 * A wrapper whose only field, gather, holds one InterestDetails; unlike its neighbours, it is not
 * Serializable.
 */
package com.lannero.suiwoo.bean.discover;

/**
 * 兴趣帮详情
 */
public class InterestDetailsJson {

    public InterestDetails gather;

}

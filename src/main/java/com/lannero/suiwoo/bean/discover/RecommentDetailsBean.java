/*
 * One recommendation made of a person and a description, both strings;
 * InterestDetails.recomend_lst holds these.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

/**
 * 兴趣帮
 */
public class RecommentDetailsBean implements Serializable{
    public String recommand_person;
    public String des;
}

/*
 * Serializable holder for one day of a plan: a day number as text and the list of item details for
 * that day. It is the middle level of ScenicSpotDetils.day_pro_lst, and each element of pros
 * carries its category, order, score and pictures as strings. Both fields are public with no
 * accessors, so either may be null when the data omits it. The sample shows one item per category,
 * with pro_order values of 1, 2 and 3.
 */
package com.lannero.suiwoo.bean.line;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing here sorts or checks pros, so its order is whatever the data supplied, and pro_order
 * must be read from each item to get the intended sequence.
 */
public class ScenicSpotDetailsChild  implements Serializable{

    /**
     * day_num : 1
     * pros : [{"mtd_id":"测试:4","score":"5.0","mobile_fan":"-","title":"测试","photo":"http://img.example/8503347002/@170X170_2.jpg","cate_id":"1","cate_name":"景点","pro_order":"1","score_num":"1","product_id":"13","product_type":"17","pro_des":"","pro_des_pic":"http://img.example/8503347002/@170X170_2.jpg"},{"mtd_id":"测试:5","score":"5.0","mobile_fan":"测试","title":"测试","photo":"http://img.example/2014/12/103010/abbf2509debbb426.JPG@170X170_2.jpg","cate_id":"2","cate_name":"住宿","pro_order":"2","score_num":"1","product_id":"12","product_type":"17","pro_des":"","pro_des_pic":"http://img.example/2014/12/103010/abbf2509debbb426.JPG@170X170_2.jpg"},{"mtd_id":"测试:6","score":"4.25","mobile_fan":"测试","title":"测试测试","photo":"http://img.example/2014/12/103010/188840d4539dd635.JPG@170X170_2.jpg","cate_id":"3","cate_name":"美食","pro_order":"3","score_num":"4","product_id":"14","product_type":"17","pro_des":"","pro_des_pic":"http://img.example/2014/12/103010/188840d4539dd635.JPG@170X170_2.jpg"}]
     */

    public String day_num;
    /**
     * mtd_id : 测试:4
     * score : 5.0
     * mobile_fan : -
     * title : 测试
     * photo : http://img.example/8503347002/@170X170_2.jpg
     * cate_id : 1
     * cate_name : 景点
     * pro_order : 1
     * score_num : 1
     * product_id : 13
     * product_type : 17
     * pro_des :
     * pro_des_pic : http://img.example/8503347002/@170X170_2.jpg
     */

    public List<ProsChildDetails> pros;

}

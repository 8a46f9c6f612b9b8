/*
 * Serializable record of three string fields: a key and two amounts kept as text.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

/**
 * 易付卡实体对象
 */
public class KaJuanDetilBean implements Serializable {
    public String rc_id;        //卡卷主键
    public String rmb_coil;    //需要课币数量
    public String suiwoo_coil; //需要易付币数量
}

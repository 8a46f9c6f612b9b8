/*
 * Serializable wrapper around one list of KaJuanDetilBean records, recharge_card_lst.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 易付卡实体对象
 */
public class KaJuanBean implements Serializable {
    public List<KaJuanDetilBean> recharge_card_lst;
}

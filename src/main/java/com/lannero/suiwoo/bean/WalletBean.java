/*
 * Holds one wallet record or page of records: amounts, balances before and after, transaction and
 * sign type, card data and counts, all as Strings. makepay_log nests further WalletBean entries,
 * while is_last_page and page_no carry paging state.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包-bean
 */

public class WalletBean implements Serializable{

    public String title;
    public String money;            //输入金额
    public String user_id;          //     我的收到邀请-用户ID
    public String avatar;
    public String nickname;
    public String orderno;
    public String inout_type;       //交易类型(收入 payment)(提现 deposit)(支出payout)
    public String card_no;          //卡号
    public String card_password;    //卡密码
    public String s_id;
    public String coil;             //交易前余额
    public String countm;           //交易后余额
    public String is_last_page;
    /**
     * The nested entries are WalletBeans themselves, and the list stays null unless it is filled.
     */
    public List<WalletBean> makepay_log;
    public String viewcount;  //景点
    public String followcount;  //关注
    public String solicitudecount;  //约
    public String  opttype; //加减(负数支出（payout），正数收入（payment）) “+”增加 “-”减少
    public String page_no;
    public String res_type;

}

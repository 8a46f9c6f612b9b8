package com.lannero.suiwoo.bean.line;

import java.io.Serializable;

public class WxPay implements Serializable {

    /**
     * partnerid : <PARTNER_ID>
     * appid : <WX_APP_ID>
     * timestamp : 1462850621
     * sign : <SIGN>
     * noncestr : <NONCE_STR>
     * prepayid : <PREPAY_ID>
     * packages : Sign=WXPay
     */

    public String partnerid;
    public String appid;
    /**
     * timestamp holds Unix seconds as a String, for example 1462850621.
     */
    public String timestamp;
    public String sign;
    public String noncestr;
    public String prepayid;
    /**
     * The field cannot be named package, a reserved Java word. It holds "Sign=WXPay" in the
     * sample.
     */
    public String packages;
    public String price;
    public String log_id;
}

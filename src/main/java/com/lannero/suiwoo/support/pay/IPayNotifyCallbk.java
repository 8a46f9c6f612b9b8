package com.lannero.suiwoo.support.pay;

/**
 * 支付结果回调
 */
public interface IPayNotifyCallbk {

    /**
     * @param type  1 支付成功，2 支付结果确认中，3 支付失败
     * @param param 支付渠道返回的原始结果
     */
    void onEvent(int type, Object param);
}

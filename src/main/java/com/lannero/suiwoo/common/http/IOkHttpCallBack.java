/*
 * Callback contract for the three outcomes of a request: transport failure, a received response
 * body, or no network.
 */
package com.lannero.suiwoo.common.http;

import java.io.IOException;

public interface IOkHttpCallBack {
    /**
     * 请求异常
     */
    void onFailure(HttpRequest httpRequest, IOException e);

    /**
     * 请求成功
     *
     * @param responseBody 返回的结果
     */
    void onResponse(HttpResponseBody responseBody) throws IOException;

    /**
     * 无网络情况
     */
    void onNoWifi();
}

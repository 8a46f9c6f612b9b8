/*
 * Receives the outcome of a request: onResponseSuccess with the body, which may be null, or
 * onResponseFailed.
 */
package com.lannero.suiwoo.common.http;

public interface IOkHttpResponse {
    /**
     * 请求成功
     *
     * @param httpRespond
     */
    void onResponseSuccess(HttpResponseBody httpRespond);

    /**
     * 请求失败
     */
    void onResponseFailed();
}

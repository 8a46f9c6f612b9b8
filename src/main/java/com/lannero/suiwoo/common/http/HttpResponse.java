/*
 * Immutable raw response whose constructor folds status codes: any value from 200 to 299 is stored
 * as 0, so getCode() == 0 tests for success, while 404 or 500 stay as they are. toString returns
 * the body alone.
 */
package com.lannero.suiwoo.common.http;

import java.util.Map;

/**
 * A raw response. OkHttpUtils passes the HTTP status and treats a code of 0 as success, so every
 * 2xx status is kept as 0; any other status is kept as it is.
 */
public class HttpResponse {
    private final String message;
    private final String body;
    private final int code;
    private final Map<String, String> headers;

    public HttpResponse(String message, String body, int code) {
        // The short form leaves headers null.
        this(message, body, code, null);
    }

    public HttpResponse(String message, String body, int code, Map<String, String> headers) {
        this.message = message;
        this.body = body;
        this.code = (code >= 200 && code < 300) ? 0 : code;
        this.headers = headers;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return body;
    }
}

/*
 * Immutable record of one request, built in a single constructor call and read back only through
 * toString, which joins method, path, tag, headers and body into one line of text; null parts
 * print as "null".
 */
package com.lannero.suiwoo.common.http;

import java.util.Map;

/**
 * A request that failed: its path, method, body text, tag and headers.
 */
public class HttpRequest {
    private final String path;
    private final String method;
    private final String body;
    private final Object tag;
    private final Map<String, String> headers;

    public HttpRequest(String path, String method, String body, Object tag, Map<String, String> headers) {
        this.path = path;
        this.method = method;
        this.body = body;
        this.tag = tag;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return method + " " + path + " tag=" + tag + " headers=" + headers + " body=" + body;
    }
}

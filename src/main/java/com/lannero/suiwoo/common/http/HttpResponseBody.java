/*
 * Plain mutable holder for the three envelope values, filled through its setters. success defaults
 * to false, so an envelope with no success value reads as a failure; toString shows all three
 * fields on one line.
 */
package com.lannero.suiwoo.common.http;

/**
 * The server's envelope: {"success":…,"msg":…,"obj":…}. obj is the payload, which callers read
 * with getObj().toString() and parse again.
 */
public class HttpResponseBody {
    private boolean success;
    private String msg;
    private Object obj;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "HttpResponseBody{success=" + success + ", msg=" + msg + ", obj=" + obj + "}";
    }
}

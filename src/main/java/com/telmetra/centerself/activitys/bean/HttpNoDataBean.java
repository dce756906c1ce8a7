/*
 * Gson target for replies that carry only a code and a message.
 */
package com.telmetra.centerself.activitys.bean;

public class HttpNoDataBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

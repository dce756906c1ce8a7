/*
 * Gson target for a reply holding a code and a single string of data.
 */
package com.telmetra.centerself.activitys.bean;

public class AboutMeDataBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}

/*
 * Holds one time string, which is read back only through getTime.
 */
package com.telmetra.centerself.activitys.bean;

public class TimeDataBean {
    private String time;

    public String getTime() {
        return time;
    }
}

/*
 * Like FirstPhotoDataBean, but with one string for data instead of a list; getters only.
 */
package com.galvenex.happylife.bean;

public class NextPhotoDataBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}

/*
 * Holds an int code, a data string and an avatar string, all read through getters only.
 */
package com.galvenex.happylife.bean.card;

public class SetDataBean {
    private int code;
    private String data;
    private String avatar;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getAvatar() {
        return avatar;
    }
}

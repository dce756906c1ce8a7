/*
 * Holds an int code, a msg and a token, read through getters; there are no setters.
 */
package com.galvenex.happylife.bean.card;

public class TokenHttpDataBean {
    private int code;
    private String msg;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}

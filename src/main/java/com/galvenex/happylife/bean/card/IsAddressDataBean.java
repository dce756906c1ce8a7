/*
 * Holds only a code and a token, with getters and no setters.
 */
package com.galvenex.happylife.bean.card;

public class IsAddressDataBean {
    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}

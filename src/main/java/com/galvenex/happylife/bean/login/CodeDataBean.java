/*
 * Holds just an int code from a reply, read through getCode.
 */
package com.galvenex.happylife.bean.login;

public class CodeDataBean {
    private int code;

    public int getCode() {
        return code;
    }
}

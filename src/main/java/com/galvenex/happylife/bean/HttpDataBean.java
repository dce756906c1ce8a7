/*
 * Holds just an int code with a getter; without a setter, only reflection changes it from 0.
 */
package com.galvenex.happylife.bean;

public class HttpDataBean {
    private int code;

    public int getCode() {
        return code;
    }
}

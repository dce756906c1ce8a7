/*
 * Read-only pair of an int code and a list of strings; with no setters, only reflection fills
 * them.
 */
package com.galvenex.happylife.bean;

import java.util.List;

public class FirstPhotoDataBean {
    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}

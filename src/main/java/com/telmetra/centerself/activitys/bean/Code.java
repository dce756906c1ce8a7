/*
 * Holds one public code string and has no behavior.
 */
package com.telmetra.centerself.activitys.bean;

public class Code {
    public String code;
}

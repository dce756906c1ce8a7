/*
 * Carries only a single public string field named code.
 */
package com.galvenex.happylife.bean.network;

public class Code {

    public String code;
}

/*
 * Pairs a string code with a single string data value.
 */
package com.galvenex.happylife.bean.local;

//登录获取验证码
public class SendCode {
    public String code;
    public String data;
}

/*
 * Pairs a code with a single string data value; toString prints both, with nulls shown as null.
 */
package com.galvenex.happylife.bean.local;

//获取用户个人信息json
public class UserData {

    public String code;
    public String data;

    @Override
    public String toString() {
        return "UserData{" +
                "code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}

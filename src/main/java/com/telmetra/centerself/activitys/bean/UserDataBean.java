/*
 * Shape of a user profile response: an integer code plus a nested DataBean holding nickname, phone
 * and face strings. No setters exist, so the fields can only be filled from outside, for example
 * by reflection.
 */
package com.telmetra.centerself.activitys.bean;

public class UserDataBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String phone;
        private String face;

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getFace() {
            return face;
        }
    }
}

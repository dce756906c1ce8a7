/*
 * Shape of a response with an integer code, a separate data1 string and a list of entries, each
 * holding num, msg and time strings. All of them are read only through getters.
 */
package com.telmetra.centerself.activitys.bean;

import java.util.List;

public class UserMoneyDataBean {
    private int code;
    /**
     * Stands beside the list and not inside any entry, so it is one value for the whole response.
     */
    private String data1;
    private List<UserMoneyData> data;

    public int getCode() {
        return code;
    }

    public String getData1() {
        return data1;
    }

    public List<UserMoneyData> getData() {
        return data;
    }

    public static class UserMoneyData {
        private String num;
        private String msg;
        private String time;

        public String getNum() {
            return num;
        }

        public String getMsg() {
            return msg;
        }

        public String getTime() {
            return time;
        }
    }
}

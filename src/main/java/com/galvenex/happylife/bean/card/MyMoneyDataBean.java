/*
 * Reply holding a code, a token, a money value and a list of records, each with avatar, nickname,
 * remark and createtime as strings; getters only.
 */
package com.galvenex.happylife.bean.card;

import java.util.List;

public class MyMoneyDataBean {
    private int code;
    private String token;
    /**
     * money is a string kept at the top level, apart from the records, so it needs parsing before
     * arithmetic.
     */
    private String money;
    private List<MyMoneyData> data;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMoney() {
        return money;
    }

    public List<MyMoneyData> getData() {
        return data;
    }

    public static class MyMoneyData {
        private String avatar;
        private String nickname;
        private String remark;
        private String createtime;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}

/*
 * Wraps the MoneyData record type, which has an int num, a remark and a createtime, and only
 * getters.
 */
package com.galvenex.happylife.anewproject.bean.userCenter;

public class MoneyDataBean {

    public static class MoneyData {
        private int num;
        private String remark;
        private String createtime;

        public int getNum() {
            return num;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}

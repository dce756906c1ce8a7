/*
 * Gson target for a reply with a status and a nested object whose only field is a data string.
 */
package com.telmetra.centerself.activitys.bean;

public class HuiPayAlipayDataBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String data;

        public String getData() {
            return data;
        }
    }
}

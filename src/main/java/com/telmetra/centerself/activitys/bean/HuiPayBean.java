/*
 * Gson target for a reply with an outer status and an inner data object that carries its own
 * status and an errcode.
 */
package com.telmetra.centerself.activitys.bean;

public class HuiPayBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int errcode;

        public int getStatus() {
            return status;
        }

        public int getErrcode() {
            return errcode;
        }
    }
}

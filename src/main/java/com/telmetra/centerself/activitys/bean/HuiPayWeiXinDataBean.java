/*
 * Gson target whose status wraps an inner object holding the WeChat pay parameters as
 * WeiXinPayDataBean.WeiXinPayData.
 */
package com.telmetra.centerself.activitys.bean;

public class HuiPayWeiXinDataBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WeiXinPayDataBean.WeiXinPayData data;

        public WeiXinPayDataBean.WeiXinPayData getData() {
            return data;
        }
    }
}

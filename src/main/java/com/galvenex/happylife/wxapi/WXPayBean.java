/*
 * Serializable holder for the seven WeChat pay parameters, all strings; WXPayEntryActivity copies
 * each one into the matching PayReq field.
 */
package com.galvenex.happylife.wxapi;

import java.io.Serializable;

/**
 * 微信支付参数, passed to WXPayEntryActivity as extra "wxben"
 */
public class WXPayBean implements Serializable {
    /**
     * appid is used three times: to create the WeChat API, to register the app and as
     * PayReq.appId.
     */
    private String appid;
    private String noncestr;
    /**
     * packages goes into PayReq.packageValue.
     */
    private String packages;
    private String partnerid;
    private String prepayid;
    private String sign;
    /**
     * timestamp stays a string and is passed unchanged to PayReq.timeStamp.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Holds a chat reply: a string code, a list of messages that each carry a mid and content, and a
 * headUrl.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

public class ChatDatasJson {
    private String code;
    private List<DataBean> data;
    /**
     * Has a setter but no getter in this class, so nothing here reads it back.
     */
    private String headUrl;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public static class DataBean {
        private String mid;
        private String content;

        public String getMid() {
            return mid;
        }

        public String getContent() {
            return content;
        }
    }
}

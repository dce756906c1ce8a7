/*
 * Holds a chat list reply: a string code and entries that each carry an id, nickname and face.
 */
package com.galvenex.happylife.bean.network;

import java.io.Serializable;
import java.util.List;

public class ChatListJson {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, unlike the outer class, so a single entry can be serialized on its own without
     * the reply around it.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String nickname;
        private String face;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }
    }
}

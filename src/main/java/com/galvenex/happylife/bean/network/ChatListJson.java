package com.galvenex.happylife.bean.network;

import java.io.Serializable;

public class ChatListJson {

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

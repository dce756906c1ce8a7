package com.galvenex.happylife.bean.login;

public class RegisterDataBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String token;
        private String nickname;
        private String mobile;
        private String avatar;
        private String realname;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRealname() {
            return realname;
        }
    }
}

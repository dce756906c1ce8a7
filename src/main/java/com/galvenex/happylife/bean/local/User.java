/*
 * Wraps a code and a single Data record of id, token, nickname, phone and face strings.
 */
package com.galvenex.happylife.bean.local;

public class User {
    public String code;
    public Data data;

    @Override
    public String toString() {
        // data.toString() is called directly, so a null data makes this throw
        // NullPointerException.
        return "User{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data {
        public String id;
        public String token;
        public String nickname;
        public String phone;
        public String face;

        @Override
        public String toString() {
            // The token is included in the returned string along with the other four fields.
            return "Data{" +
                    "id='" + id + '\'' +
                    ", token='" + token + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", face='" + face + '\'' +
                    '}';
        }
    }
}

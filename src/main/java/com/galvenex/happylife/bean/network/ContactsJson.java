/*
 * Holds a code and a list of Data entries, each made of nickname, face and id strings.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

public class ContactsJson {
    public String code;
    public List<Data> data;

    @Override
    public String toString() {
        // Throws NullPointerException when data is null, since data.toString() is called directly;
        // each entry prints through its own toString.
        return "ContactsJson{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data{
        public String nickname;
        public String face;
        public String id;

        @Override
        public String toString() {
            return "Data{" +
                    "nickname='" + nickname + '\'' +
                    ", face='" + face + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}

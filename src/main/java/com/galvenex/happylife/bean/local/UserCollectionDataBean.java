/*
 * Holds a reply made of an int code and a list of collection entries. Each entry carries a gid,
 * title, litpic and price, all as strings, and is readable through getters only.
 */
package com.galvenex.happylife.bean.local;

import java.util.List;

public class UserCollectionDataBean {
    private int code;
    private List<UserCollectionData> data;

    public int getCode() {
        return code;
    }

    public List<UserCollectionData> getData() {
        return data;
    }

    public static class UserCollectionData {
        private String gid;
        private String title;
        private String litpic;
        /**
         * The price is a string, so any arithmetic on it needs the caller to parse it first.
         */
        private String price;

        public String getGid() {
            return gid;
        }

        public String getTitle() {
            return title;
        }

        public String getLitpic() {
            return litpic;
        }

        public String getPrice() {
            return price;
        }
    }
}

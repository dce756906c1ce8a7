/*
 * Reply holding a code, a token and a list of address entries, each with id, username, mobile,
 * village_name and village_detail, all read-only.
 */
package com.galvenex.happylife.bean.card;

import java.io.Serializable;
import java.util.List;

public class MyAddressDataBean {
    private int code;
    private String token;
    private List<MyAddress> data;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public List<MyAddress> getData() {
        return data;
    }

    /**
     * Only MyAddress is Serializable, so a single entry can be passed in an Intent, while the
     * outer reply cannot be serialized as it is.
     */
    public static class MyAddress implements Serializable {
        private String id;
        private String username;
        private String mobile;
        private String village_name;
        private String village_detail;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getVillage_name() {
            return village_name;
        }

        public String getVillage_detail() {
            return village_detail;
        }
    }
}

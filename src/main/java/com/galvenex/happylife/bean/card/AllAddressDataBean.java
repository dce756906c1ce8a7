/*
 * Reply holding an int code, a token and a list of entries, each an id with a village_name. It has
 * getters only, so the fields are filled by reflection or stay 0 and null.
 */
package com.galvenex.happylife.bean.card;

import java.util.List;

public class AllAddressDataBean {
    private int code;
    private String token;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String village_name;

        public String getId() {
            return id;
        }

        public String getVillage_name() {
            return village_name;
        }
    }
}

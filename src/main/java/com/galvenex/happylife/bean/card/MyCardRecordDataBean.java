/*
 * Reply holding a code, a token, an int total and a list of records, each with goods_name,
 * shop_name and update_time.
 */
package com.galvenex.happylife.bean.card;

import java.io.Serializable;
import java.util.List;

public class MyCardRecordDataBean {
    private int code;
    private String token;
    /**
     * total is a separate int, not derived from the list, so it can differ from data.size().
     */
    private int total;
    private List<MyCard> data;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public int getTotal() {
        return total;
    }

    public List<MyCard> getData() {
        return data;
    }

    /**
     * Records are Serializable, but the outer reply is not.
     */
    public static class MyCard implements Serializable {
        private String goods_name;
        private String shop_name;
        private String update_time;

        public String getGoods_name() {
            return goods_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getUpdate_time() {
            return update_time;
        }
    }
}

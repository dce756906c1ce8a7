/*
 * Reply holding a code, a token and a list of card orders, each with order_code, goods_id,
 * goods_name, total, pic and add_time as strings. Every field has a getter, and none has a setter.
 */
package com.galvenex.happylife.bean.card;

import java.util.List;

public class MyCardDataBean {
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
        private String order_code;
        private String goods_id;
        private String goods_name;
        /**
         * total is a string, so any numeric use needs parsing.
         */
        private String total;
        private String pic;
        private String add_time;

        public String getOrder_code() {
            return order_code;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getTotal() {
            return total;
        }

        public String getPic() {
            return pic;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}

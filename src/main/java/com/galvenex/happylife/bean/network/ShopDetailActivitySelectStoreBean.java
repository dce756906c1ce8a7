/*
 * A code and a list of Data entries, each an id and a title.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

//查询全部商铺的json
public class ShopDetailActivitySelectStoreBean {
    public String code;
    public List<Data> data;

    @Override
    public String toString() {
        // Throws NullPointerException when data is null because data.toString() is called
        // directly.
        return "ShopDetailActivitySelectStoreBean{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data{
        public String id;
        public String title;

        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}

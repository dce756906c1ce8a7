/*
 * A code and a list of Data entries, each a measurement, code and unit string.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

//查询所有规格的json
public class ShopDetailActivitySelectSpecBean {
    public String code;
    public List<Data> data;

    @Override
    public String toString() {
        // Throws NullPointerException when data is null, since data.toString() is called directly.
        return "ShopDetailActivitySelectSpecBean{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data {
        public String measurement;//规格
        public String code;//规格id
        public String unit;//单位

        @Override
        public String toString() {
            // Prints code first, then measurement and unit, whatever the field order.
            return "Data{" +
                    "code='" + code + '\'' +
                    ", measurement='" + measurement + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }
}

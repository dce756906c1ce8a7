/*
 * Carries a code and a list of Data items, each a goods id, title, picture, price and sale count
 * kept as strings.
 */
package com.galvenex.happylife.bean.local;

import java.util.List;

//搜索结果页面Bean类
public class ShopSortActivityBean {
    public String code;
    public List<Data> data;

    /**
     * Throws NullPointerException when data is null, because data.toString() is called directly.
     */
    @Override
    public String toString() {
        return "ShopSortActivityBean{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data {
        public String gid;//商品Id
        public String title;//商品名称
        public String litpic;
        public String price;//商品价格
        public String sale;//销量

        @Override
        public String toString() {
            // Prints all five fields, with any null field shown as the text null.
            return "Data{" +
                    "gid='" + gid + '\'' +
                    ", title='" + title + '\'' +
                    ", litpic='" + litpic + '\'' +
                    ", price='" + price + '\'' +
                    ", sale='" + sale + '\'' +
                    '}';
        }
    }
}

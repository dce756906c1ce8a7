/*
 * Groups three lists under one code: data0 holds Data1 records with id, content, url, flags and
 * goodsid; data1 holds Data2 records with id, picture, title and content; data2 holds Data3
 * records with a title, prices and sale count. Each item type is a Serializable, non-static inner
 * class.
 */
package com.galvenex.happylife.bean.network;

import java.io.Serializable;
import java.util.List;

//首页Json
public class HomeFragmentBean {

    public String code;
    /**
     * Each list dataN holds DataN+1 items, and toString labels follow the item types, so data0 is
     * printed as data1.
     */
    public List<Data1> data0; //轮播图
    public List<Data2> data1; //资讯
    public List<Data3> data2; //精品商品|品牌商品

    @Override
    public String toString() {
        // Each list's toString is called directly, so a null in any of the three lists throws
        // NullPointerException.
        return "HomeFragment{" +
                "code='" + code + '\'' +
                ", data1=" + data0.toString() +
                ", data2=" + data1.toString() +
                ", data3=" + data2.toString() +
                '}';
    }

    //轮播
    public class Data1 implements Serializable {// 内部类
        public String id;
        public String content;
        public String url;
        public String flag;
        public String flag1;
        public String goodsid;

        @Override
        public String toString() {
            // Prints only id and content; url, flag, flag1 and goodsid are left out.
            return "Data1{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    //资讯
    public class Data2 implements Serializable {
        public String id;
        public String litpic;
        public String title;
        public String content;

        @Override
        public String toString() {
            return "Data2{" +
                    "id='" + id + '\'' +
                    ", litpic='" + litpic + '\'' +
                    ", cotent='" + content + '\'' +
                    '}';
        }
    }

    //精品商品
    public class Data3 implements Serializable {
        public String outurl;
        public String specialprice;
        public String gid;
        public String title;
        public String litpic;
        public String price;
        public String sale;

        @Override
        public String toString() {
            // Prints gid under the label id, specialprice as price and price as oldprice; title
            // and sale are left out.
            return "Data3{" +
                    "id='" + gid + '\'' +
                    ", outurl='" + outurl + '\'' +
                    ", litpic='" + litpic + '\'' +
                    ", price='" + specialprice + '\'' +
                    ", oldprice='" + price + '\'' +
                    '}';
        }
    }
}

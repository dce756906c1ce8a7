/*
 * Holds a code and one Data record with id, picture, name, price, sale, count, special price and
 * collect status, plus lists of Pic and Comment entries. Pic and Comment are declared as nested
 * classes here.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

//商品详情json
public class ShopDetailActivityJson {

    public String code;
    public Data data;

    @Override
    public String toString() {
        // data.toString() is called directly, so a null data throws NullPointerException.
        return "ShopDetailActivityJson{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data {
        public String id;//商品id
        public String litpic;
        public String name;
        public List<Pic> description;
        public List<Pic> pic;
        public String price;
        public List<Comment> comment;
        public String sale;
        public String count;
        public String specialprice;
        public String collect_status;

        @Override
        public String toString() {
            // comment appears twice: the first time by concatenation, which prints null, and the
            // second time through comment.toString(), which throws NullPointerException when
            // comment is null. pic, specialprice and collect_status are not printed.
            return "Data{" +
                    "id='" + id + '\'' +
                    ", litpic='" + litpic + '\'' +
                    ", name='" + name + '\'' +
                    ", description='" + description + '\'' +
                    ", price='" + price + '\'' +
                    ", comment=" + comment +
                    ", sale='" + sale + '\'' +
                    ", count='" + count + '\'' +
                    ", comment=" + comment.toString() +
                    '}';

        }
    }

    /**
     * Pairs an image URL with its text; the same type backs both the description and pic lists.
     */
    public class Pic {
        public String imgurl;
        public String imgtext;
    }

    public class Comment {
        public String content;
        public String nickname;
        public String face;
        public String mid;
    }
}

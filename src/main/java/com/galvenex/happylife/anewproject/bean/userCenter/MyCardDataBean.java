/*
 * Describes a titled list of card entries, all stored as strings. Each entry has a card number,
 * title, goods id, start and end time, user_know, background image, face value, sale price, goods
 * picture and is_xiaohe. It shares its simple name with MyCardDataBean in the bean.card package,
 * so code using both must qualify one of them.
 */
package com.galvenex.happylife.anewproject.bean.userCenter;

import java.util.List;

public class MyCardDataBean {
    private String title;
    /**
     * data is null until set, and nothing here creates an empty list.
     */
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean is an inner, non-static class, so each instance is tied to an enclosing
     * MyCardDataBean and is made with outer.new DataBean().
     */
    public class DataBean {
        private String id;
        private String card_number;
        private String add_time;
        private String title;
        private String goods_id;
        /**
         * Start and end times are kept as text, so comparing them as dates needs parsing by the
         * caller.
         */
        private String start_time;
        private String user_know;
        private String end_time;
        private String background_img;
        /**
         * face_value and sale_price are strings, so any price difference must be computed after
         * parsing.
         */
        private String face_value;
        private String sale_price;
        private String goods_pic;
        /**
         * is_xiaohe is a string, not a boolean, so callers test its text.
         */
        private String is_xiaohe;

        public void setId(String id) {
            this.id = id;
        }

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getUser_know() {
            return user_know;
        }

        public void setUser_know(String user_know) {
            this.user_know = user_know;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getBackground_img() {
            return background_img;
        }

        public void setBackground_img(String background_img) {
            this.background_img = background_img;
        }

        public String getFace_value() {
            return face_value;
        }

        public void setFace_value(String face_value) {
            this.face_value = face_value;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(String goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getIs_xiaohe() {
            return is_xiaohe;
        }

        public void setIs_xiaohe(String is_xiaohe) {
            this.is_xiaohe = is_xiaohe;
        }
    }
}

/*
 * Holds one cart row built from strings by the constructor, plus two UI flags, choose and delete,
 * that start false. Being an inner class, ShoppingData must be created through a
 * ShoppingCarDataBean instance.
 */
package com.telmetra.centerself.activitys.bean;

public class ShoppingCarDataBean {

    public class ShoppingData {
        private String id;
        private String shopid;
        private String litpic;
        private double price;
        private String measurement;
        private String unit;
        private String title;
        private int num;
        private String code;
        private boolean choose;
        private boolean delete;

        public ShoppingData(String id, String shopid, String litpic, String price, String measurement,
                            String unit, String title, String count, String code) {
            this.id = id;
            this.shopid = shopid;
            this.litpic = litpic;
            // price and count must be numeric text, e.g. "12.50" becomes 12.5 and "3" becomes 3;
            // other text makes parseDouble or parseInt throw NumberFormatException.
            this.price = Double.parseDouble(price);
            this.measurement = measurement;
            this.unit = unit;
            this.title = title;
            this.num = Integer.parseInt(count);
            this.code = code;
        }

        public String getLitpic() {
            return litpic;
        }

        public double getPrice() {
            return price;
        }

        public String getMeasurement() {
            return measurement;
        }

        public String getUnit() {
            return unit;
        }

        public String getTitle() {
            return title;
        }

        public int getNum() {
            return num;
        }

        /**
         * The count set here is what ShoppingCarActivity sends for this row at checkout, and a
         * count of zero leaves the row out.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public boolean isDelete() {
            return delete;
        }
    }
}

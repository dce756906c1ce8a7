/*
 * Shape of an order list response with three levels. The top holds a code and a list of
 * UserOrderData. Each order nests a ContactBean and a list of ShopIdGoodsData groups, and each
 * group lists OrderData items. Every nested type implements Serializable, so UserOrderFragment can
 * put a whole order into an Intent extra, which requires each field type along the chain to be
 * serializable as well. The outer class itself is not Serializable, and only the lists inside
 * orders are carried that way.
 */
package com.telmetra.centerself.activitys.bean;

import java.io.Serializable;
import java.util.List;

public class UserOrderDataBean {
    private int code;
    private List<UserOrderData> data;

    public int getCode() {
        return code;
    }

    public List<UserOrderData> getData() {
        return data;
    }

    /**
     * One order. It is serialized together with its contact and its content groups, so adding a
     * field whose type is not Serializable would make putExtra fail at runtime.
     */
    public static class UserOrderData implements Serializable {
        private String ordercode;
        private String addtime;
        private int status;
        private String statusmsg;
        /**
         * total and delivery are doubles, while OrderData keeps price and num as strings, so
         * summing items means parsing strings into numbers.
         */
        private double total;
        private double delivery;
        private int distributiontype;
        private String backmoney;
        private ContactBean contact;
        private List<ShopIdGoodsData> content;
        /**
         * The only mutable field, changed through setDelete. It is false when the response leaves
         * it out.
         */
        private boolean delete;

        public String getOrdercode() {
            return ordercode;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusmsg() {
            return statusmsg;
        }

        public double getTotal() {
            return total;
        }

        public double getDelivery() {
            return delivery;
        }

        public int getDistributiontype() {
            return distributiontype;
        }

        public String getBackmoney() {
            return backmoney;
        }

        public ContactBean getContact() {
            return contact;
        }

        public List<ShopIdGoodsData> getContent() {
            return content;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public static class ContactBean implements Serializable {
            private String name;
            private String phone;
            private String address;
            private String detailed;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            public String getDetailed() {
                return detailed;
            }
        }
    }

    /**
     * A group of items under one title and address. shopgoods holds the OrderData rows of this
     * group.
     */
    public static class ShopIdGoodsData implements Serializable {
        private String title;
        private String address;
        private List<OrderData> shopgoods;

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public List<OrderData> getShopgoods() {
            return shopgoods;
        }
    }

    /**
     * A single ordered item. Every field, price and num included, is a String as it is stored.
     */
    public static class OrderData implements Serializable {
        private String code;
        private String shopid;
        private String title;
        private String litpic;
        private String price;
        private String num;
        private String measurement;
        private String unit;

        public String getCode() {
            return code;
        }

        public String getShopid() {
            return shopid;
        }

        public String getTitle() {
            return title;
        }

        public String getLitpic() {
            return litpic;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getMeasurement() {
            return measurement;
        }

        public String getUnit() {
            return unit;
        }
    }
}

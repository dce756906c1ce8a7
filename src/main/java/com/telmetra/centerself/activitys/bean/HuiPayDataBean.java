/*
 * Gson target for a reply with a status and a list of orders. Each order holds strings for id,
 * money, fee, time, tag and delivery, an int dispatch type and its own goods list.
 */
package com.telmetra.centerself.activitys.bean;

import java.util.List;

public class HuiPayDataBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private String orderMoney;
        private String orderFree;
        private String orderTime;
        private String moduleTag;
        private String delivery;
        /**
         * dispatchtype is the only order field read as an int; the other server fields stay text.
         */
        private int dispatchtype;
        private List<GoodsListBean> goodsList;
        /**
         * choose and delete start false unless the reply contains them, and are changed only
         * through their setters.
         */
        private boolean choose;
        private boolean delete;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getOrderFree() {
            return orderFree;
        }

        /**
         * orderFree is the only server field here with a setter, so it can be replaced after
         * parsing.
         */
        public void setOrderFree(String orderFree) {
            this.orderFree = orderFree;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getModuleTag() {
            return moduleTag;
        }

        public String getDelivery() {
            return delivery;
        }

        public int getDispatchtype() {
            return dispatchtype;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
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

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        /**
         * Every goods field, price and num included, is kept as a string, so any sum or count
         * needs parsing first.
         */
        public static class GoodsListBean {
            private String title;
            private String thumb;
            private String price;
            private String num;
            private String measurement;
            private String unit;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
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
}

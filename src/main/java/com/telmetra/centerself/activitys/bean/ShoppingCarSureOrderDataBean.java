/*
 * Gson target for the confirm-order reply: a code, cost and total as strings, the delivery
 * address, and a list of shop groups, each with a title, an address and goods. ShoppingCarActivity
 * passes cost as "cast", along with total, the address and a copied data list, to
 * SureOrderActivity.
 */
package com.telmetra.centerself.activitys.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarSureOrderDataBean {
    private int code;
    /**
     * cost and total are kept as the server's text, not as numbers.
     */
    private String cost;
    private String total;
    private AddressBean address;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getCost() {
        return cost;
    }

    public String getTotal() {
        return total;
    }

    public AddressBean getAddress() {
        return address;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * AddressBean, DataBean and ShopgoodsBean are Serializable because ShoppingCarActivity puts
     * them into intent extras; a field in them that is not serializable would break that.
     */
    public static class AddressBean implements Serializable {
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

    public static class DataBean implements Serializable {
        private String title;
        private String address;
        private List<ShopgoodsBean> shopgoods;

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public List<ShopgoodsBean> getShopgoods() {
            return shopgoods;
        }

        /**
         * Unlike ShoppingData in the cart, price and count stay strings here.
         */
        public static class ShopgoodsBean implements Serializable {
            private String id;
            private String shopid;
            private String code;
            private String title;
            private String litpic;
            private String price;
            private String count;
            private String measurement;
            private String unit;

            public String getId() {
                return id;
            }

            public String getShopid() {
                return shopid;
            }

            public String getCode() {
                return code;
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

            public String getCount() {
                return count;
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

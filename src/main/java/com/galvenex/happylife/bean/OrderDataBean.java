/*
 * Holds one order line as nine strings: orderid, itemid, name, contents, picimg, deductible_price,
 * price, count and ispress. Each has a getter and setter, and the class is Serializable, so it can
 * travel whole in an Intent or Bundle.
 */
package com.galvenex.happylife.bean;

import java.io.Serializable;

public class OrderDataBean implements Serializable {
    private String orderid;
    private String itemid;
    private String name;
    private String contents;
    private String picimg;
    /**
     * deductible_price, price and count are all text, so totals such as price times count need
     * parsing first; for example, "2" and "9.90" give 19.80.
     */
    private String deductible_price;
    private String price;
    private String count;
    /**
     * ispress is a string, not a boolean, so callers compare its text.
     */
    private String ispress;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getPicimg() {
        return picimg;
    }

    public void setPicimg(String picimg) {
        this.picimg = picimg;
    }

    public String getDeductible_price() {
        return deductible_price;
    }

    public void setDeductible_price(String deductible_price) {
        this.deductible_price = deductible_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIspress() {
        return ispress;
    }

    public void setIspress(String ispress) {
        this.ispress = ispress;
    }
}

package com.galvenex.happylife.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "YuDingDanBean")
public class YuDingDanBean implements Serializable {
    /**
     * The database generates this primary key, so a value set through the full constructor or
     * setId is not used on insert; after a save, the key identifies the row for update and delete.
     */
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "itemid")
    public String itemid;
    @Column(name = "picimg")
    public String picimg;
    @Column(name = "name")
    public String name;

    @Column(name = "contents")
    public String contents;

    /**
     * Kept as text, so something like "12.50" is stored exactly as given, with no numeric check.
     */
    @Column(name = "price")
    public String price;
    @Column(name = "deductible_price")
    public String deductible_price;
    /**
     * Also text; YuDingDandb.updataBean writes back only this column when updating a row.
     */
    @Column(name = "count")
    public String count;
    /**
     * The no-argument constructor lets the ORM create instances through reflection when it reads
     * rows back.
     */
    public YuDingDanBean(){

    }
    /**
     * Sets every field, including id, in declaration order.
     */
    public YuDingDanBean(int id, String itemid, String picimg, String name, String contents, String price, String deductible_price, String count) {
        this.id = id;
        this.itemid = itemid;
        this.picimg = picimg;
        this.name = name;
        this.contents = contents;
        this.price = price;
        this.deductible_price = deductible_price;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Prints every column value, with each string wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "YuDingDanBean{" +
                "id=" + id +
                ", itemid='" + itemid + '\'' +
                ", picimg='" + picimg + '\'' +
                ", name='" + name + '\'' +
                ", contents='" + contents + '\'' +
                ", price='" + price + '\'' +
                ", deductible_price='" + deductible_price + '\'' +
                ", count='" + count + '\'' +
                '}';
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getPicimg() {
        return picimg;
    }

    public void setPicimg(String picimg) {
        this.picimg = picimg;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeductible_price() {
        return deductible_price;
    }

    public void setDeductible_price(String deductible_price) {
        this.deductible_price = deductible_price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

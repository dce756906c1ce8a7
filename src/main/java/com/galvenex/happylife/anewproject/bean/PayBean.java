/*
 * Holds one item's details as nine strings, among them the name, a start and end time and two
 * values, with a getter and setter for each field. It is Serializable, so it can be put whole in
 * an Intent or Bundle.
 */
package com.galvenex.happylife.anewproject.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    /**
     * id and goods_id are separate fields, and nothing here ties one to the other.
     */
    private String id;
    private String goods_id;
    private String name;
    /**
     * Times are stored as given, with no parsing or format check.
     */
    private String starttime;
    private String endtime;
    private String sygzstr;
    private String backStr;
    /**
     * Both values are strings, so callers parse them before any arithmetic.
     */
    private String facevalue;
    private String sellvalue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSygzstr() {
        return sygzstr;
    }

    public void setSygzstr(String sygzstr) {
        this.sygzstr = sygzstr;
    }

    public String getBackStr() {
        return backStr;
    }

    public void setBackStr(String backStr) {
        this.backStr = backStr;
    }

    public String getFacevalue() {
        return facevalue;
    }

    public void setFacevalue(String facevalue) {
        this.facevalue = facevalue;
    }

    public String getSellvalue() {
        return sellvalue;
    }

    public void setSellvalue(String sellvalue) {
        this.sellvalue = sellvalue;
    }
}

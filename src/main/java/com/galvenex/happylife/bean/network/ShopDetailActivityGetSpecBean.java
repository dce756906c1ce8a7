/*
 * A code with a list of Data entries, each a price and an inventory count string.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

//获得具体商品规格的json
public class ShopDetailActivityGetSpecBean {

    public String code;
    public List<Data> data;

    public class Data{
        public String price;//商品价格
        public String inventorynum;//商品库存
    }
}

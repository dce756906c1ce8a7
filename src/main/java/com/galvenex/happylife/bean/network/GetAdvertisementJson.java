package com.galvenex.happylife.bean.network;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 *  "code": "100",
 * "data": [
 * {
 * "img": "",
 * "url": "",
 * "flag": "0",
 * "goodsid": "",
 * "page": "",
 * "is_station": "0"
 * },
 * {
 * "img": "",
 * "url": "",
 * "flag": "0",
 * "goodsid": "",
 * "page": "",
 * "is_station": "0"
 * }
 * ]
 */

public class GetAdvertisementJson {


    public String code;
    public List<Data> data;
    /**
     * The sample above has no msg, so msg may stay null.
     */
    public String msg;

    /**
     * Every field, flag and is_station included, is a string, so codes like "0" are compared as
     * text.
     */
    public class Data implements Serializable {

        /**
         * img : "1527581397374157.jpg"
         * url : "http://www.baidu.com"
         * flag : "0"
         * goodsid : ""
         * page : ""
         * is_station : "0"
         */

        public String img;
        public String url;
        public String flag;//0:原有的导向 1:商品详情
        public String goodsid;//商品id
        public String page;
        public String is_station;//0:多页面,商品为空,给7 ,单页面给9
    }
}

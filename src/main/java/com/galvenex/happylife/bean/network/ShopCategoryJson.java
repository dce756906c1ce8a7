package com.galvenex.happylife.bean.network;

import java.util.List;

public class ShopCategoryJson {
    //    {
//        "code": "100",
//            "data": [
//        {
//            "id": "t1",
//                "ruleid": "2",
//                "imgurl": "10",
//                "zero": "1",
//                "havefxs": "0",
//                "is_unit": "是",
//                "name": "sale"
//        },
//        {
//            "id": "t2",
//                "ruleid": "2",
//                "imgurl": "10",
//                "zero": "1",
//                "havefxs": "0",
//                "is_unit": "是",
//                "name": "price"
//        }
//  ]
//    }
    public String code;
    public List<Data> data;


    /**
     * Static, unlike the Data classes of the other beans, so it can be built with new outside a
     * ShopCategoryJson through its id-and-name constructor.
     */
    static public class Data {
        public String id;
        public String name;

        public Data(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

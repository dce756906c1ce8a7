/*
 * Holds a list reply: an int code, a total kept as a string, and entries that each carry an id,
 * name, username, avatar, add time, abstract text, content, a picture string and a list of goods
 * type id and name pairs. The entry class and its nested type class both implement Serializable,
 * so one entry can be serialized together with its type list. The outer reply class is not
 * Serializable.
 */
package com.galvenex.happylife.bean.traceBackTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JidiListDataBean {
    private int code;
    private String total;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String username;
        private String avatar;
        private String add_time;
        /**
         * Gson fills abstractX from the JSON key abstract, because abstract cannot be used as a
         * field name.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String content;
        private String pic;
        private List<GoodsTypeNameBean> goods_type_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }

        public List<GoodsTypeNameBean> getGoods_type_name() {
            return goods_type_name;
        }

        /**
         * Must stay Serializable, because serializing a DataBean whose goods_type_name list is
         * non-empty would otherwise fail.
         */
        public static class GoodsTypeNameBean implements Serializable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

/*
 * Holds a reply with an int code, a total kept as a string, and entries that each carry abstract
 * text, an add time, a video and a picture list.
 */
package com.galvenex.happylife.bean.traceBackTo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountDataBean {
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

    public static class DataBean {
        /**
         * abstract is a Java keyword, so the field is named abstractX and Gson's SerializedName
         * maps the JSON key abstract onto it.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String add_time;
        private String video;
        private List<String> pic_list;

        public String getAbstractX() {
            return abstractX;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getVideo() {
            return video;
        }

        public List<String> getPic_list() {
            return pic_list;
        }
    }
}

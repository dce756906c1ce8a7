/*
 * Holds a reply with an int code and entries of abstract text, batch code, video and picture list.
 * The entries are shaped like CountDataBean's, but with batch_code where that class has add_time.
 */
package com.galvenex.happylife.bean.traceBackTo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JidiDataBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The JSON key abstract is a reserved word in Java, so it is read into abstractX instead.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String batch_code;
        private String video;
        private List<String> pic_list;

        public String getAbstractX() {
            return abstractX;
        }

        public String getBatch_code() {
            return batch_code;
        }

        public String getVideo() {
            return video;
        }

        public List<String> getPic_list() {
            return pic_list;
        }
    }
}

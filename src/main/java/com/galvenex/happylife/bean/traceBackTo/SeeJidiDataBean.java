/*
 * Holds a reply with an int code and a list of batches, each made of a batch_id, batch_code and
 * add_time string.
 */
package com.galvenex.happylife.bean.traceBackTo;

import java.util.List;

public class SeeJidiDataBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String batch_id;
        private String batch_code;
        /**
         * Kept as a string, so sorting or formatting by time is left to the caller.
         */
        private String add_time;

        public String getBatch_id() {
            return batch_id;
        }

        public String getBatch_code() {
            return batch_code;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}

/*
 * Shape of a response holding an integer code and a list of entries. Each entry pairs a minfree
 * string with an InfoBean of name, free and outtime strings. Every value is kept as a String, so
 * any comparison of amounts or times must parse it first.
 */
package com.telmetra.centerself.activitys.bean;

import java.util.List;

public class UserDiscountDataBean {
    private int code;
    /**
     * Null until filled, because nothing here creates the list; getData returns this same
     * reference.
     */
    private List<UserDiscountData> data;

    public int getCode() {
        return code;
    }

    public List<UserDiscountData> getData() {
        return data;
    }

    public static class UserDiscountData {
        private String minfree;
        private InfoBean info;

        public String getMinfree() {
            return minfree;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private String name;
            private String free;
            private String outtime;

            public String getName() {
                return name;
            }

            public String getFree() {
                return free;
            }

            public String getOuttime() {
                return outtime;
            }
        }
    }
}

/*
 * Holds a code and three lists. data0 holds Data0 records with id, content, url, flags and
 * goodsid. data1 and data2 hold records with the same four fields, title, gid, litpic and outurl,
 * which differ only in type and toString label.
 */
package com.galvenex.happylife.bean.network;

import java.io.Serializable;
import java.util.List;

public class SafetyShopActivityBean {

    public String code;
    public List<Data0> data0;
    public List<Data1> data1;
    public List<Data2> data2;

    @Override
    public String toString() {
        // The lists are concatenated rather than having toString called on them, so a null list
        // prints as null without throwing.
        return "SafetyShopActivityBean{" +
                "code='" + code + '\'' +
                ", data0=" + data0 +
                ", data1=" + data1 +
                ", data2=" + data2 +
                '}';
    }

    /**
     * Non-static inner class, so each instance needs an enclosing SafetyShopActivityBean.
     */
    public class Data1 implements Serializable {
        public String title;
        public String gid;
        public String litpic;
        public String outurl;

        @Override
        public String toString() {
            return "Data1{" +
                    "title='" + title + '\'' +
                    ", gid='" + gid + '\'' +
                    ", litpic='" + litpic + '\'' +
                    ", outurl='" + outurl + '\'' +
                    '}';
        }
    }

    public class Data2 implements Serializable {
        public String title;
        public String gid;
        public String litpic;
        public String outurl;

        @Override
        public String toString() {
            return "Data2{" +
                    "title='" + title + '\'' +
                    ", gid='" + gid + '\'' +
                    ", litpic='" + litpic + '\'' +
                    ", outurl='" + outurl + '\'' +
                    '}';
        }
    }

    public class Data0 implements Serializable {
        public String id;
        public String content;
        public String url;
        public String flag;
        public String flag1;
        public String goodsid;

        @Override
        public String toString() {
            // Prints only id and content; url, flag, flag1 and goodsid are left out.
            return "Data0{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}

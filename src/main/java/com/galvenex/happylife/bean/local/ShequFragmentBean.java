/*
 * Holds a code, a message count string and a list of Data records. Each record has content, poster
 * fields, a click count, a list of likes and a list of comments.
 */
package com.galvenex.happylife.bean.local;

import java.io.Serializable;
import java.util.List;

public class ShequFragmentBean {
    public String code;
    public List<Data> data;
    public String msgNum;

    /**
     * data.toString() is called directly, so a null data throws NullPointerException; msgNum is
     * left out of the result.
     */
    @Override
    public String toString() {
        return "ShequFragmentBean{" +
                "code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing ShequFragmentBean.
     */
    public class Data implements Serializable {
        public String id;
        public String content;
        public String mid;
        public String pic;
        public String name;
        public String face;
        public String time;
        public String click;
        public List<Like> like;
        public List<Comment> comments;
        public String host;

        /**
         * The like and comments lists go through string concatenation, so a null list prints as
         * null instead of throwing; click is left out.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    ", mid='" + mid + '\'' +
                    ", pic='" + pic + '\'' +
                    ", name='" + name + '\'' +
                    ", face='" + face + '\'' +
                    ", time='" + time + '\'' +
                    ", like=" + like +
                    ", comments=" + comments +
                    ", host='" + host + '\'' +
                    '}';
        }
    }
}

/*
 * A code with a list of Data entries made of content, addtime, nickname, face and mid strings.
 */
package com.galvenex.happylife.bean.network;

import java.util.List;

public class ShopCommentJson {

    public String code;
    public List<Data> data;

    public class Data {
        public String content;
        public String addtime;
        public String nickname;
        public String face;
        public String mid;
    }
}

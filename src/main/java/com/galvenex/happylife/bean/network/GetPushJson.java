package com.galvenex.happylife.bean.network;

import java.util.List;

/**
 * Holds a push reply that has only a data list and no code. Each entry carries option, url,
 * goodsId and flag, all as strings.
 */
public class GetPushJson {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String option;
        private String url;
        /**
         * Named in camelCase, unlike the snake_case names of the other beans, so a reply key must
         * match this exact spelling to fill it.
         */
        private String goodsId;
        private String flag;

        public String getOption() {
            return option;
        }

        public String getUrl() {
            return url;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getFlag() {
            return flag;
        }
    }
}

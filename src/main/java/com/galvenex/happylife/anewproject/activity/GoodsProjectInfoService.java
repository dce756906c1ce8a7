/*
 * Keeps one static reference to a GoodsProjectInfoActivity and one to a GoodsProjectPayActivity,
 * each read and replaced through its own static getter and setter. Both stay null until their
 * setter is called.
 */
package com.galvenex.happylife.anewproject.activity;

/**
 * Static holders for the goods info and goods pay activities.
 */
public class GoodsProjectInfoService {

    private static GoodsProjectInfoActivity activity;


    private static GoodsProjectPayActivity goodsProjectPayActivity;

    public static GoodsProjectPayActivity getGoodsProjectPayActivity() {
        return goodsProjectPayActivity;
    }

    public static void setGoodsProjectPayActivity(GoodsProjectPayActivity goodsProjectPayActivity) {
        GoodsProjectInfoService.goodsProjectPayActivity = goodsProjectPayActivity;
    }

    public static GoodsProjectInfoActivity getActivity() {
        return activity;
    }

    public static void setActivity(GoodsProjectInfoActivity activity) {
        GoodsProjectInfoService.activity = activity;
    }
}

/*
 * Keeps one static reference to each of several activity types so other code can reach a live
 * instance through the matching getter. Each setter overwrites the previous value, and each getter
 * returns null until its setter has been called. The references are shared by every caller in the
 * process and are only replaced, never cleared, by the code here.
 */
package com.galvenex.happylife.anewproject.service;

import com.galvenex.happylife.activity.main.LyfeActivity;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.anewproject.activity.EncyclopediaActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectsActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.NewTraceBackToActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.UserCenterActivity;

/**
 * A setter and getter pair handles each field, with no logic beyond plain assignment and return.
 */
public class MainService2 {
    /**
     * Static, so only one instance of each type is held at a time, and it stays reachable after
     * the instance itself is finished until a setter replaces it.
     */
    private static MainActivity2 activity2;
    private static HomeNewActivity homeNewActivity;
    private static NewTraceBackToActivity traceBackToActivity;
    private static EncyclopediaActivity encyclopediaActivity;
    private static GoodsProjectsActivity goodsProjectsActivity;
    private static UserCenterActivity userCenterActivity;
    private static LyfeActivity lyfeActivity;


    /**
     * Returns whatever was last passed to setHomeNewActivity, or null if it was never set.
     */
    public static HomeNewActivity getHomeNewActivity() {
        return homeNewActivity;
    }

    /**
     * Passing null is accepted and makes later getter calls return null.
     */
    public static void setHomeNewActivity(HomeNewActivity homeNewActivity) {
        MainService2.homeNewActivity = homeNewActivity;
    }

    public static NewTraceBackToActivity getTraceBackToActivity() {
        return traceBackToActivity;
    }

    public static void setTraceBackToActivity(NewTraceBackToActivity traceBackToActivity) {
        MainService2.traceBackToActivity = traceBackToActivity;
    }

    public static EncyclopediaActivity getEncyclopediaActivity() {
        return encyclopediaActivity;
    }

    public static void setEncyclopediaActivity(EncyclopediaActivity encyclopediaActivity) {
        MainService2.encyclopediaActivity = encyclopediaActivity;
    }

    public static GoodsProjectsActivity getGoodsProjectsActivity() {
        return goodsProjectsActivity;
    }

    public static void setGoodsProjectsActivity(GoodsProjectsActivity goodsProjectsActivity) {
        MainService2.goodsProjectsActivity = goodsProjectsActivity;
    }

    public static UserCenterActivity getUserCenterActivity() {
        return userCenterActivity;
    }

    public static void setUserCenterActivity(UserCenterActivity userCenterActivity) {
        MainService2.userCenterActivity = userCenterActivity;
    }

    public static MainActivity2 getActivity2() {
        return activity2;
    }

    public static void setActivity2(MainActivity2 activity2) {
        MainService2.activity2 = activity2;
    }

    public static LyfeActivity getLyfeActivity() {
        return lyfeActivity;
    }

    public static void setLyfeActivity(LyfeActivity lyfeActivity) {
        MainService2.lyfeActivity = lyfeActivity;
    }
}

/*
 * Keeps one static reference to each live main tab page and to the MainActivity1 that hosts them.
 * Any class can reach these pages through the getters. Each setter overwrites its single slot, so
 * the most recent call wins. A getter returns null until its setter has been called.
 */
package com.galvenex.happylife.service;

import com.galvenex.happylife.activity.main.HomeActivity;
import com.galvenex.happylife.activity.main.LyfeActivity;
import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.activity.main.NewsActivity;
import com.galvenex.happylife.activity.main.TraceBackToActivity;
import com.galvenex.happylife.activity.main.UserCenterActivity;

/**
 * Static registry of the live MainActivity1 tab pages.
 */
public class MainService {
    /**
     * There is one slot per page type, and setting a new page replaces the old reference in that
     * slot.
     */
    private static MainActivity1 activity1;
    private static HomeActivity homeActivity;
    private static NewsActivity newsActivity;
    private static LyfeActivity lyfeActivity;
    private static TraceBackToActivity traceBackToActivity;
    private static UserCenterActivity userCenterActivity;

    public static MainActivity1 getActivity1() {
        return activity1;
    }

    /**
     * Passing null clears the slot; after that, callers of getActivity1 get null.
     */
    public static void setActivity1(MainActivity1 activity1) {
        MainService.activity1 = activity1;
    }

    public static HomeActivity getHomeActivity() {
        return homeActivity;
    }

    public static void setHomeActivity(HomeActivity homeActivity) {
        MainService.homeActivity = homeActivity;
    }

    public static void setNewsActivity(NewsActivity newsActivity) {
        MainService.newsActivity = newsActivity;
    }

    public static LyfeActivity getLyfeActivity() {
        return lyfeActivity;
    }

    public static void setLyfeActivity(LyfeActivity lyfeActivity) {
        MainService.lyfeActivity = lyfeActivity;
    }

    public static TraceBackToActivity getTraceBackToActivity() {
        return traceBackToActivity;
    }

    public static void setTraceBackToActivity(TraceBackToActivity traceBackToActivity) {
        MainService.traceBackToActivity = traceBackToActivity;
    }

    public static UserCenterActivity getUserCenterActivity() {
        return userCenterActivity;
    }

    public static void setUserCenterActivity(UserCenterActivity userCenterActivity) {
        MainService.userCenterActivity = userCenterActivity;
    }
}

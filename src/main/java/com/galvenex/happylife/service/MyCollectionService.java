package com.galvenex.happylife.service;

import com.galvenex.happylife.activity.main.userCenter.MyCollectionActivity1;

/**
 * Static holder for the live MyCollectionActivity1 (its fragments read and renew its token).
 */
public class MyCollectionService {
    private static MyCollectionActivity1 activity;

    public static MyCollectionActivity1 getActivity() {
        return activity;
    }

    public static void setActivity(MyCollectionActivity1 activity) {
        MyCollectionService.activity = activity;
    }
}

/*
 * Holds one static reference to the live HomeNewInfoActivity, set in its init and cleared in
 * onDestroy.
 */
package com.galvenex.happylife.activity.main.home;

public class HomeNewInfoService {
    private static HomeNewInfoActivity activity;

    public static HomeNewInfoActivity getActivity() {
        return activity;
    }

    public static void setActivity(HomeNewInfoActivity activity) {
        HomeNewInfoService.activity = activity;
    }
}

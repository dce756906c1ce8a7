/*
 * Holds one static reference to the live MyOrderActivity, which sets it in init and clears it in
 * onDestroy.
 */
package com.galvenex.happylife.activity.main.userCenter;

public class MyOrderService {
    private static MyOrderActivity activity;

    public static MyOrderActivity getActivity() {
        return activity;
    }

    public static void setActivity(MyOrderActivity activity) {
        MyOrderService.activity = activity;
    }

}

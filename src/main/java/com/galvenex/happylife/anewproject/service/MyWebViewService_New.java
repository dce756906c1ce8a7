/*
 * Holds one static reference to a web-view activity; it is null until the setter runs, and each
 * later call replaces it.
 */
package com.galvenex.happylife.anewproject.service;

import com.galvenex.happylife.anewproject.MyWebViewActivity_NEW;

public class MyWebViewService_New {
    private static MyWebViewActivity_NEW activity_new;

    public static MyWebViewActivity_NEW getActivity_new() {
        return activity_new;
    }

    public static void setActivity_new(MyWebViewActivity_NEW activity_new) {
        MyWebViewService_New.activity_new = activity_new;
    }
}

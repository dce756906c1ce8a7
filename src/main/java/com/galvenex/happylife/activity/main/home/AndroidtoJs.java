/*
 * Receives strings from page JavaScript; hello logs and forwards its string, and hello1 only logs
 * it.
 */
package com.galvenex.happylife.activity.main.home;

import android.webkit.JavascriptInterface;

import com.galvenex.happylife.logger.Logger;

public class AndroidtoJs {
    /**
     *  Js调用Android方法传值不能传对象
     */
    @JavascriptInterface
    public void hello(String msg) {
        Logger.e("xxxxxx", "JS调用了Android的hello方法---"+msg);
        // Forwarded to settuijian on the activity that HomeNewInfoService.getActivity() returns.
        HomeNewInfoService.getActivity().settuijian(msg);
    }
    @JavascriptInterface
    public void hello1(String msg) {
        Logger.e("xxxxxx", "JS调用了Android的hello方法---"+msg);
    }
}

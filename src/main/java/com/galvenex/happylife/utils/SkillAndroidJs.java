/*
 * Exposes two methods to page JavaScript through @JavascriptInterface when registered on a
 * WebView; both only log the given message.
 */
package com.galvenex.happylife.utils;

import android.webkit.JavascriptInterface;

import com.galvenex.happylife.logger.Logger;

public class SkillAndroidJs {
    @JavascriptInterface
    // 供Javascript调用的方法
    public void hello(String msg) {

        Logger.e("xxxxxx","JS调用了Android的hello方法---" + msg);
    }

    @JavascriptInterface
    public void hello1(String msg) {
        Logger.e("xxxxxx","JS调用了Android的hello方法---" + msg);
    }


}

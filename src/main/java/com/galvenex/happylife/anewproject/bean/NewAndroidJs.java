/*
 * Exposes methods to WebView JavaScript through @JavascriptInterface. hello logs the id and passes
 * it to settuijian on the activity held by MyWebViewService_New, while hello1 only logs.
 */
package com.galvenex.happylife.anewproject.bean;

import android.webkit.JavascriptInterface;

import com.galvenex.happylife.anewproject.service.MyWebViewService_New;
import com.galvenex.happylife.logger.Logger;

public class NewAndroidJs {

    @JavascriptInterface
    public void hello(String id) {
        Logger.e("xxxxxx", "JS调用了Android的hello方法---" + id);
        MyWebViewService_New.getActivity_new().settuijian(id);
    }

    @JavascriptInterface
    public void hello1(String id) {
        Logger.e("xxxxxx", "JS调用了Android的hello方法---" + id);

    }
}

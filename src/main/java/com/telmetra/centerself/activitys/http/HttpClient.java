package com.telmetra.centerself.activitys.http;

/**
 * The app's HttpClient, plus a post without a tag.
 */
public class HttpClient extends com.galvenex.happylife.http.HttpClient {

    public void post(String url, RequestParameters params, OnResponseListener listener) {
        post(url, url, params, listener);
    }
}

/*
 * Abstract HTTP callback: onSuccess receives the response text, and onFinished marks the end.
 */
package com.galvenex.happylife.http;

public abstract class HttpCallback {

    /**
     * 成功回调处理
     *
     * @param response
     */
    public abstract void onSuccess(String response);

    /**
     * http请求执行完毕
     */
    public abstract void onFinished();
}

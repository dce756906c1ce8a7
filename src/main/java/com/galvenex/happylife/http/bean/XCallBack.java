/*
 * Callback with three string hooks: success response, error response and failure message.
 */
package com.galvenex.happylife.http.bean;

public interface XCallBack {
    void onSuccessResponse(String response);

    void onErrorResponse(String error);

    void onFail(String msg);
}

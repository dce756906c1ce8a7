/*
 * Lazily created singleton that copies a map into xUtils body parameters and posts it, translating
 * the xUtils callbacks into XCallBack calls. The anonymous callback keeps the success body in a
 * field so that onFinished can pass it to onFail.
 */
package com.galvenex.happylife.http.bean;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * POST through xUtils. onFail always comes last, with the reply body, or "" when the request
 * failed; the callers parse it there.
 */
public class XHttputils {
    private static XHttputils instance;

    public static XHttputils getInstance() {
        if (instance == null) {
            instance = new XHttputils();
        }
        return instance;
    }

    public void post(Context context, String url, Map<String, String> map, final XCallBack callBack) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Kept per request. It stays "" unless onSuccess runs, so an error or a cancel reaches
            // onFail as an empty body.
            private String body = "";

            @Override
            public void onSuccess(String result) {
                body = result;
                callBack.onSuccessResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception text is passed on; body keeps its empty value.
                callBack.onErrorResponse(ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                callBack.onFail(body);
            }
        });
    }
}

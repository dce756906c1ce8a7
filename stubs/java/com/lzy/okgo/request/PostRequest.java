// Stand-in for OkGo 3.0.4 (com.lzy.net:okgo), not served by any registry: a form POST (multipart when asked
// for or when files are added) sent with the served okhttp3; the callback is answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private Object tag;
    private boolean multipart;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** Replaces an earlier value of the key, unless isReplace is given as false. */
    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        if (!params.containsKey(key) || isReplace.length == 0 || isReplace[0]) {
            params.put(key, new ArrayList<String>());
        }
        params.get(key).add(value);
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        if (!files.containsKey(key)) {
            files.put(key, new ArrayList<File>());
        }
        files.get(key).addAll(fileList);
        return this;
    }

    /**
     * Only onSuccess or onError is ever called, and uploadProgress never is. The library also
     * reports upload progress while a body is sent.
     */
    public void execute(final Callback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(buildBody()).build();
        } catch (RuntimeException e) {
            deliver(callback, false, null);
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, false, null);
                        return;
                    }
                    deliver(callback, true, callback.convertResponse(response));
                } catch (Throwable t) {
                    deliver(callback, false, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private RequestBody buildBody() {
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                body.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> entry : files.entrySet()) {
            for (File file : entry.getValue()) {
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
        }
        return body.build();
    }

    private void deliver(final Callback<T> callback, final boolean success, final T body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(new Response<>(body));
                } else {
                    // An error response carries only a null body, whereas the library's error
                    // response also holds the exception and the raw HTTP response.
                    callback.onError(new Response<T>(null));
                }
            }
        });
    }
}

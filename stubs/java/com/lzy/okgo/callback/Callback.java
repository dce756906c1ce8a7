// Stand-in for OkGo 3.0.4 (com.lzy.net:okgo), not served by any registry: request callback. convertResponse runs
// on the network thread; the other methods run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void uploadProgress(Progress progress);
}

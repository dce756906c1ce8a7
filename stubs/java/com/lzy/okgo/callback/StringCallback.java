// Stand-in for OkGo 3.0.4 (com.lzy.net:okgo), not served by any registry: a callback whose body is the
// response text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }
}

// Stand-in for OkGo 3.0.4 (com.lzy.net:okgo), not served by any registry: the result handed to a callback.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    /** The converted body; null when the request failed. */
    public T body() {
        return body;
    }
}

// Stand-in for OkGo 3.0.4 (com.lzy.net:okgo), not served by any registry: upload progress of a request
// (the app only passes it on to the super method).
package com.lzy.okgo.model;

public class Progress {

    public long currentSize;
    public long totalSize;
}

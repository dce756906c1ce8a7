/*
 * Download listener hooks: start, progress as total and current counts with an upload flag,
 * success with the File, failure with an error string, and finish.
 */
package com.galvenex.happylife.http.bean;

import java.io.File;

public interface XDownLoadCallBack {
    /**
     * 请求网络开始前
     */
    public  void onstart();
    /**
     * 加载进度回调
     */
    public void onLoading( long total,long current,boolean isUploading);
    public void onSuccess( File t);
    public void onFail( String errorNo);
    public void onFinished();

}

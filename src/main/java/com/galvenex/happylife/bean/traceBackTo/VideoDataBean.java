/*
 * Mutable item holding a path string, a video string and an isVideo flag.
 */
package com.galvenex.happylife.bean.traceBackTo;

public class VideoDataBean {
    private String path;
    private String video;
    private boolean isVideo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * This setVideo overload takes a boolean and sets the flag, while setVideo(String) sets the
     * text, so the argument's type decides which field changes.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }
}

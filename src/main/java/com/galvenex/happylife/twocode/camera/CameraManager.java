package com.galvenex.happylife.twocode.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 相机管理. The camera is a device: this stand-in opens none; it gives the scan frame (a square
 * of 5/8 of the screen's short side, centred) and keeps the zoom asked for.
 */
public class CameraManager {
    private static final int MAX_ZOOM = 30;
    private static CameraManager cameraManager;
    private int zoom;

    public static CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    public Rect getFramingRect() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - size) / 2;
        int top = (metrics.heightPixels - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}

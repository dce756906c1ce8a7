/*
 * An ImageView that a two-finger pinch can zoom. A ScaleGestureDetector sees every touch event.
 * While a scale is in progress the view consumes the event; otherwise ImageView's own touch
 * handling gets it, so taps still work as clicks.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放的图片: a pinch scales the picture around the fingers; a tap is a click.
 */
public class PinchImageView extends ImageView {
    private ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        super(context);
        // Only the constructor that takes a Context sets up the detector.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale event starts from the current image matrix, and the event's factor is
                // relative to the previous event, so zoom builds up: factors 1.1 then 1.1 give
                // 1.21. Scaling around the focus point keeps the spot between the fingers fixed.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                // The MATRIX scale type is needed for ImageView to draw with the matrix set next.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector gets every event first. super only runs when no scale is in progress, which
        // lets a plain tap through as a click.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}

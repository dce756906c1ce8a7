package com.galvenex.happylife.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The observed ScrollView under the name the newer screens use; ScrollInterceptScrollView.ScrollListener
 * is the inherited ObserveScrollView.ScrollListener.
 */
public class ScrollInterceptScrollView extends ObserveScrollView {

    public ScrollInterceptScrollView(Context context) {
        super(context);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

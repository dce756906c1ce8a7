/*
 * Adds no behavior; each constructor passes straight to IconFontTextview, so the icon font is set
 * the same way.
 */
package com.galvenex.happylife.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon-font TextView under the name the newer screens use.
 */
public class IconfontNewTextView extends IconFontTextview {

    public IconfontNewTextView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout XML
     * file.
     */
    public IconfontNewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconfontNewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

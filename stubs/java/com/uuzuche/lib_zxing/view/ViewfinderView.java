// Stand-in for lib_zxing 2.2 (cn.yipianfengye.android:zxing-library), not served by any registry: the scan
// frame drawn over the camera preview; with no camera it is a plain view.
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

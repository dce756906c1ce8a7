// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary:barlibrary), not served by any registry: init() makes the
// activity's status bar translucent, so its content is drawn beneath it.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public void init() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Nothing is held beyond the activity itself, so there is nothing to release. */
    public void destroy() {
    }
}

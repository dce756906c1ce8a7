/*
 * Colors the status bar on Android 6.0 and later and leaves it unchanged on older versions.
 */
package com.galvenex.happylife.utils.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class NavigationSetUtil {

    /**
     * 设置状态栏颜色: dark = white bar with dark icons
     */
    public static void setStatusBarMode(Context context, boolean dark) {
        // The light-status-bar flag exists only from API 23 (M) onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            Window window = ((Activity) context).getWindow();
            window.setStatusBarColor(dark ? Color.WHITE : Color.BLACK);
            // Setting 0 also clears every other system UI flag on the decor view, not only the
            // light-bar flag.
            window.getDecorView().setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }
}

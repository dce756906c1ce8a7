package com.galvenex.happylife.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * dp/px and display helpers (DisplayUtil and photo.DensityUtil are this class under their names).
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    public static float dip2px(int dpValue, float scale) {
        return dpValue * scale;
    }

    public static float sp2px(int spValue, float scale) {
        return spValue * scale;
    }

    public static int px2dip(int pxValue, float scale) {
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 测量View的高度, 0 for an empty placeholder
     */
    public static int getHeight(View view) {
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    public static int getWidth(View view) {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 去掉表情 (characters outside the basic plane)
     */
    public static String filterEmoji(String source) {
        return source.replaceAll("[^\\u0000-\\uFFFF]", "");
    }

    public static String formatContent(String content) {
        return content.trim();
    }

    public static String getPathFromUri(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static void initRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
    }

    /**
     * 加载图片: a URL or a local file path
     */
    public static void loadImage(Context context, View view, String path) {
        ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, (ImageView) view);
    }
}

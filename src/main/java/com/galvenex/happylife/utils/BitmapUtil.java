package com.galvenex.happylife.utils;

import android.content.Context;

/**
 * HomeActivity only creates one.
 */
public class BitmapUtil {

    public BitmapUtil(Context context) {
    }
}

package com.galvenex.happylife.utils;

import android.content.Context;
import android.widget.Toast;

import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;

/**
 * One toast at a time; a new one replaces the last.
 */
public class ToastUtils {
    /**
     * Holds the last toast shown so the next call can cancel it before showing a new one.
     */
    private static Toast toast;

    public static void show(String text) {
        // Calls without a Context use the application instance, so they work from code that holds
        // no activity.
        show(MyAppliction.getInstance(), text);
    }

    public static void show(Context context, String text) {
        cancelToast();
        // The application context keeps the toast from holding a reference to an activity that may
        // be finishing.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showError() {
        // The error text comes from the string resource, so it follows the device language.
        show(MyAppliction.getInstance().getString(R.string.network_error));
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}

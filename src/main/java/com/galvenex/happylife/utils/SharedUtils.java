package com.galvenex.happylife.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for SharedUtils, Prefs and the centerself SharedUtils, so a key one of
 * them writes the others read.
 */
public class SharedUtils {
    private static final String NAME = "config";

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPrefs(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * The login screens keep the user as "uid", "mobile" and "avatar"; the older screens and the
     * centerself module read the same values as "id", "phone" and "headurl".
     */
    public static void setStringPrefs(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit().putString(key, value);
        if (key.equals("uid")) {
            editor.putString("id", value);
        } else if (key.equals("mobile")) {
            editor.putString("phone", value);
        } else if (key.equals("avatar")) {
            editor.putString("headurl", value);
        }
        editor.apply();
    }

    public static int getIntPrefs(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setIntPrefs(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}

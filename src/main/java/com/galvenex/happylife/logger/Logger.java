/*
 * Writes error-level log lines only while BuildConfig.ENVIRONMENT is false, and splits long text
 * into 4000-character pieces, each logged in its own Log.e call.
 */
package com.galvenex.happylife.logger;

import android.util.Log;

import com.galvenex.happylife.BuildConfig;

public class Logger {

    private static boolean isLog = ! BuildConfig.ENVIRONMENT;

    public static void e(String text) {
        if (isLog) {
            // Example: 9000 characters log three pieces starting at 0, 4000 and 8000, the last one
            // 1000 long; exactly 4000 characters go through the loop as one piece.
            if (text.length() < 4000) {
                Log.e("xxxxx ", text);
            } else {
                for (int i = 0; i < text.length(); i += 4000) {
                    if (text.length() > i + 4000) {
                        Log.e("log " +i+ "  xxxxx  " , text.substring(i, i + 4000));
                    } else {
                        Log.e("log " +i+ "  xxxxx  "  , text.substring(i, text.length()));
                    }
                }
            }
        }
    }

    /**
     * Splits text the same way as e(String), but puts the tag and two spaces before each piece's
     * message while the log tag stays fixed.
     */
    public static void e(String tag, String text) {
        if (isLog) {
            if (text.length() < 4000) {
                Log.e("xxxxx " , tag + "  " + text);
            } else {
                for (int i = 0; i < text.length(); i += 4000) {
                    if (text.length() > i + 4000) {
                        Log.e("log " +i+ "  xxxxx  " , tag + "  " + text.substring(i, i + 4000));
                    } else {
                        Log.e("log "+i+"  xxxxx  " , tag + "  " + text.substring(i, text.length()));
                    }
                }
            }
        }
    }

}

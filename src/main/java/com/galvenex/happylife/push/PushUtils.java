package com.galvenex.happylife.push;

/**
 * 推送工具
 */
public class PushUtils {

    /**
     * null, "" or only blanks
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

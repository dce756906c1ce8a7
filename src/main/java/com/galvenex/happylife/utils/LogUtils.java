/*
 * Gives Logger's static methods one more entry point, log, which forwards to e.
 */
package com.galvenex.happylife.utils;

import com.galvenex.happylife.logger.Logger;

/**
 * Logger, plus log(tag, text).
 */
public class LogUtils extends Logger {

    public static void log(String tag, String text) {
        e(tag, text);
    }
}

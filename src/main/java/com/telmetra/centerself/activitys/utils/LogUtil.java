package com.telmetra.centerself.activitys.utils;

import com.galvenex.happylife.logger.Logger;

/**
 * Logger's e(String, String).
 */
public class LogUtil extends Logger {
}

package com.galvenex.happylife.utils;

/**
 * DisplayUtils under the name its callers use.
 */
public class DisplayUtil extends DisplayUtils {
}

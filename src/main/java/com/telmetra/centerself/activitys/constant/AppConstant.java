/*
 * Holds fixed base address strings as public static constants with no logic, so callers read them
 * directly.
 */
package com.telmetra.centerself.activitys.constant;

public class AppConstant {
    public static final String SHOPPING_HTTP_URL = "https://api.example/";
    public static final String HUI_PAY = "https://pay.example/index.php/index/index/Cn/";
    public static final String PHOTO_URL = "https://photo.example";
    public static final String HTTP_URL = "https://api.example/";
}

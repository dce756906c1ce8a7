package com.telmetra.centerself.activitys.utils;

/**
 * The app's SharedUtils, same preferences file.
 */
public class SharedUtils extends com.galvenex.happylife.utils.SharedUtils {
}

package com.galvenex.happylife;

/**
 * Written by hand: the Maven build has no Android Gradle plugin to generate it.
 */
public final class BuildConfig {
    public static final int VERSION_CODE = 25;
    // true turns Logger off
    public static final boolean ENVIRONMENT = false;
}

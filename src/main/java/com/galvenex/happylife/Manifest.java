/*
 * Exposes one custom permission name as a compile-time string constant for use in code.
 */
package com.galvenex.happylife;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galvenex.happylife.permission.JPUSH_MESSAGE";
    }
}

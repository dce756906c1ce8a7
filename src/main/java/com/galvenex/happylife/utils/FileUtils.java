/*
 * Builds paths under the external storage root, with a trailing separator so file names can be
 * appended.
 */
package com.galvenex.happylife.utils;

import android.os.Environment;

public class FileUtils {

    /**
     * SD卡根目录, ending in "/"
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}

/*
 * Lazily created singleton over ActivityStack. getInstance builds the single instance on its first
 * call, addActicity forwards to addActivity, and killMyProcess forwards to exit.
 */
package com.telmetra.centerself.activitys.manager;

import android.content.Context;

import com.galvenex.happylife.utils.ActivityStack;

/**
 * The order screens' own stack: killMyProcess closes the screens added here.
 */
public class ActivityManager extends ActivityStack {
    private static ActivityManager manager;

    public static ActivityManager getInstance() {
        if (manager == null) {
            manager = new ActivityManager();
        }
        return manager;
    }

    public void addActicity(Context context) {
        addActivity(context);
    }

    /**
     * Despite its name, it only calls the inherited exit().
     */
    public void killMyProcess() {
        exit();
    }
}

/*
 * Application entry point. When the process starts it keeps a static reference to itself, then
 * sets up xUtils and the universal image loader. It also passes activity tracking and app exit
 * through to the shared ActivityStack.
 */
package com.galvenex.happylife;

import android.app.Application;
import android.content.Context;

import com.galvenex.happylife.utils.ActivityStack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class MyAppliction extends Application {
    private static MyAppliction instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyAppliction getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils must be set up here, before any screen calls x.view().inject.
        x.Ext.init(this);
        // Uses the library's default configuration, built from this context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 把Activity加入集合, exit() closes them all
     */
    public void addActivity(Context context) {
        ActivityStack.getInstance().addActivity(context);
    }

    public void exit() {
        ActivityStack.getInstance().exit();
    }
}

/*
 * Base activity. onCreate first injects the xUtils annotations, then calls the init hook that
 * subclasses override. It also offers small helpers for toasts, a translucent status bar and
 * reading this package's version.
 */
package com.galvenex.happylife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import org.xutils.x;

/**
 * Base of the xUtils screens: onCreate injects @ContentView/@ViewInject, then calls init.
 */
public class MyBassActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before init, so @ViewInject fields are already set when a subclass's init
        // reads them.
        x.view().inject(this);
        init(savedInstanceState);
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    public void init(Bundle savedInstanceState) {
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 透明状态栏
     */
    public void applyKitKatTranslucency() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices keep a normal
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives 0 instead of an exception.
            return 0;
        }
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty name.
            return "";
        }
    }
}

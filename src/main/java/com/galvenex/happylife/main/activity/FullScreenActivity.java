/*
 * Base activity that sets up an ImmersionBar for itself after the parent onCreate and tears it
 * down after the parent onDestroy, so subclasses get it by calling super in both.
 */
package com.galvenex.happylife.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 全屏界面
 */
public class FullScreenActivity extends BaseActivity {

    private ImmersionBar immersionBar;
    private String className = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null)
            immersionBar.destroy();
    }
}

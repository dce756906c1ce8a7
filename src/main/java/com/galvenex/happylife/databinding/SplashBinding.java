package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_splash: its views, found by id.
 */
public class SplashBinding extends ViewDataBinding {
    public final ViewPager advertView;

    public SplashBinding(View root) {
        super(root);
        advertView = root.findViewById(R.id.advert_view);
    }
}

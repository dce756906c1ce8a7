package com.galvenex.happylife.adapter.home;

import android.view.View;

import com.galvenex.happylife.adapter.MyViewPageAdapter;

import java.util.List;

/**
 * The view pager adapter under the name the photo carousels use.
 */
public class HomePhotosAdapter extends MyViewPageAdapter {

    public HomePhotosAdapter(List<View> views) {
        super(views);
    }
}

package com.galvenex.happylife.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * The view pager adapter under the name the image carousels use.
 */
public class ImageAdapter extends MyViewPageAdapter {

    public ImageAdapter(ArrayList<View> views) {
        super(views);
    }
}

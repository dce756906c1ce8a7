package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;

import java.util.List;

/**
 * The picture gallery adapter under the name the life-skill page uses.
 */
public class SkillGalleryAdapter extends GalleryAdapter {

    public SkillGalleryAdapter(Context context, List<String> list) {
        super(context, list);
    }
}

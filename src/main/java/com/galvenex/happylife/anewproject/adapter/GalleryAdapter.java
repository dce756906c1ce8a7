/*
 * Turns a list of picture URLs into image views for a Gallery and reuses the views the Gallery
 * hands back. The list is kept by reference, so getCount and getItem see later changes to it.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Gallery of pictures given by URL, each four fifths of the screen wide and as high as the
 * gallery.
 */
public class GalleryAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public GalleryAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Scale type and size are set only on a new view; a recycled one keeps the ones it was
        // made with.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For example, a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels per picture;
            // integer division drops any fraction.
            imageView.setLayoutParams(new Gallery.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageLoader.getInstance().displayImage(list.get(position), imageView);
        return imageView;
    }
}

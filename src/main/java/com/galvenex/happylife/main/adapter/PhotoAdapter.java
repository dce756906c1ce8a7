/*
 * Shows the chosen picture paths as square thumbnails. ShowViewpointActivity sets them through
 * setData and decides where the empty-string add entry sits and whether it is there at all.
 * Tapping that entry calls back into the activity's choosePhotos; real pictures have no tap
 * action.
 */
package com.galvenex.happylife.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvenex.happylife.main.activity.ShowViewpointActivity;
import com.galvenex.happylife.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表观点的图片: the chosen pictures; an empty path is the button that adds one more.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ShowViewpointActivity activity;
    private List<String> paths = new ArrayList<>();

    public PhotoAdapter(ShowViewpointActivity activity) {
        this.activity = activity;
    }

    public void setData(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One size, converted from 80 dp, is used for both width and height, so every cell is
        // square.
        int size = DisplayUtils.dip2px(activity, 80);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        String path = paths.get(position);
        // An empty path marks the add button. Every path must be non-null, because isEmpty is
        // called on each one.
        if (path.isEmpty()) {
            imageView.setImageResource(android.R.drawable.ic_input_add);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.choosePhotos();
                }
            });
        } else {
            DisplayUtils.loadImage(activity, imageView, path);
            // Clears the add listener that a recycled view may still carry.
            imageView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}

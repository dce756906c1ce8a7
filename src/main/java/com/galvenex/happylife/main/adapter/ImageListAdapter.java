/*
 * Shows the description pictures as a vertical run of full-width ImageViews created in code. Each
 * row uses an empty anonymous ViewHolder because the view needs no extra fields. Each bind loads
 * that picture's imgurl into the recycled view.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvenex.happylife.bean.network.ShopDetailActivityJson;
import com.galvenex.happylife.utils.DisplayUtils;

import java.util.List;

/**
 * 商品描述的图片, one under another at full width.
 */
public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShopDetailActivityJson.Pic> pics;

    public ImageListAdapter(Context context, List<ShopDetailActivityJson.Pic> pics) {
        this.pics = pics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // With adjustViewBounds and a wrap-content height, each image keeps its aspect ratio at
        // the list's width instead of taking a fixed height.
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DisplayUtils.loadImage(holder.itemView.getContext(), holder.itemView, pics.get(position).imgurl);
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }
}

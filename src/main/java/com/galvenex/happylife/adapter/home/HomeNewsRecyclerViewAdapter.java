/*
 * RecyclerView adapter whose rows are views built beforehand. Each position gets its own view
 * type, which makes the holder for position n wrap list element n. Nothing is ever bound to a row.
 */
package com.galvenex.happylife.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView form of HomeNewsAdapter: each row is a ready-made view from the list.
 */
public class HomeNewsRecyclerViewAdapter extends RecyclerView.Adapter<HomeNewsRecyclerViewAdapter.ViewHolder> {
    private List<View> list;

    public HomeNewsRecyclerViewAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type equals the position, no holder is shared between positions.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the position, so the holder gets that position's own view.
        return new ViewHolder(list.get(viewType));
    }

    /**
     * The views arrive already filled in, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

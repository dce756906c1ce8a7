/*
 * Shows labels as wrap-width chips in TextHolder rows and keeps one selected index, which is -1
 * until the first tap. A tap stores the holder's current position, redraws all rows so that only
 * that chip is highlighted, and passes the index to the listener if one is set.
 */
package com.galvenex.happylife.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 规格 / 门店: one label each; the tapped one is marked and reported.
 */
public class SpecAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<String> labels;
    private int selected = -1;
    private SpecItemListener itemListener;

    public SpecAdapter(List<String> labels) {
        this.labels = labels;
    }

    public void setItemListener(SpecItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextHolder holder = new TextHolder(parent);
        // TextHolder gives full-width params. Here they are narrowed to the label, with 8-pixel
        // margins.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(8, 8, 8, 8);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        holder.textView.setText(labels.get(position));
        // The colour is chosen from selected on every bind, so a recycled chip never keeps an old
        // highlight.
        holder.textView.setBackgroundColor(position == selected ? 0xffffcc99 : 0xffeeeeee);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays
                // correct after items shift.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (itemListener != null) {
                    itemListener.onItemClick(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public interface SpecItemListener {
        void onItemClick(int position);
    }
}

/*
 * ViewHolder whose item is a TextView made in code, padded 24 px at the sides and 16 px at top and
 * bottom. The adapters in this package set its text and listeners.
 */
package com.galvenex.happylife.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字行: one TextView as wide as the list.
 */
class TextHolder extends RecyclerView.ViewHolder {
    final TextView textView;

    TextHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
        textView = (TextView) itemView;
        textView.setPadding(24, 16, 24, 16);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

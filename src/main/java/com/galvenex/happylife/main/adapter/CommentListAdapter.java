/*
 * Lists goods comments as nickname and content in one TextView row. It starts with an empty list
 * so it can be attached before the detail arrives. setComments swaps in the new list by reference
 * and redraws every row.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvenex.happylife.bean.network.ShopDetailActivityJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情里的评论
 */
public class CommentListAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<ShopDetailActivityJson.Comment> comments = new ArrayList<>();

    public CommentListAdapter(Context context) {
    }

    public void setComments(List<ShopDetailActivityJson.Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        ShopDetailActivityJson.Comment comment = comments.get(position);
        // Name and text are joined by a full-width colon. A null field prints as "null" through
        // string concatenation.
        holder.textView.setText(comment.nickname + "：" + comment.content);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}

/*
 * Lists all comments of a goods item in TextHolder rows, with nickname and add time on one line
 * and the content on the next. setComments replaces the list by reference and redraws everything.
 * Until then, the empty default shows no rows.
 */
package com.galvenex.happylife.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvenex.happylife.bean.network.ShopCommentJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论: name and time over each comment.
 */
public class ShopCommentAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<ShopCommentJson.Data> comments = new ArrayList<>();

    public void setComments(List<ShopCommentJson.Data> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        ShopCommentJson.Data comment = comments.get(position);
        holder.textView.setText(comment.nickname + "  " + comment.addtime + "\n" + comment.content);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}

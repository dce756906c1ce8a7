/*
 * Keeps the back view and the comment list, both found once under the given root.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_shop_detail_comment: its views, found by id.
 */
public class ShopDetailCommentBinding extends ViewDataBinding {
    public final View back;
    public final RecyclerView rvComment;

    /**
     * A missing id leaves its field null, and a wrong view type throws ClassCastException here.
     */
    public ShopDetailCommentBinding(View root) {
        super(root);
        back = root.findViewById(R.id.back);
        rvComment = root.findViewById(R.id.rv_comment);
    }
}

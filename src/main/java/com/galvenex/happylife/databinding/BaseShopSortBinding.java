/*
 * Wraps an inflated root view and looks up each of its five views once in the constructor. The
 * results are kept in final public fields for the screen code to use.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.main.view.LoadMoreRecylerView;

/**
 * Binding of layout activity_shop_sort1: its views, found by id.
 */
public class BaseShopSortBinding extends ViewDataBinding {
    public final LoadMoreRecylerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final Toolbar toolbar;
    public final TextView tvCategory;
    public final TextView tvTitle;

    /**
     * Pass the layout's root view. An id missing from that root leaves its field null, and a view
     * of another type at one of these ids throws ClassCastException here.
     */
    public BaseShopSortBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        toolbar = root.findViewById(R.id.toolbar);
        tvCategory = root.findViewById(R.id.tv_category);
        tvTitle = root.findViewById(R.id.tv_title);
    }
}

/*
 * Holds a list and a toolbar, looked up once in the constructor. Unlike BaseShopSortBinding, it
 * has no refresh layout, category text or title text.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_shop_sort5: its views, found by id.
 */
public class ShopSortBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    public ShopSortBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
        toolbar = root.findViewById(R.id.toolbar);
    }
}

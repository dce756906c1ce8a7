/*
 * Resolves nine views once from the root. These include the custom SafetyShopCheapView, two
 * LinearLayout containers, a refresh layout, a toolbar and four sort entries typed as plain View.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.main.view.SafetyShopCheapView;

/**
 * Binding of layout activity_safety_shop: its views, found by id.
 */
public class SafetyShopActivityBinding extends ViewDataBinding {
    public final SafetyShopCheapView cheapView;
    public final LinearLayout llRecommend;
    public final LinearLayout llShops;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * The four sort views share one type and differ only by id, shop_sort_1 through shop_sort_4,
     * and each one is looked up separately below.
     */
    public final View shopSort1;
    public final View shopSort2;
    public final View shopSort3;
    public final View shopSort4;
    public final Toolbar toolbar;

    /**
     * If cheap_view holds a view of another class, this throws ClassCastException, because the
     * field's type fixes what findViewById returns.
     */
    public SafetyShopActivityBinding(View root) {
        super(root);
        cheapView = root.findViewById(R.id.cheap_view);
        llRecommend = root.findViewById(R.id.ll_recommend);
        llShops = root.findViewById(R.id.ll_shops);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        shopSort1 = root.findViewById(R.id.shop_sort_1);
        shopSort2 = root.findViewById(R.id.shop_sort_2);
        shopSort3 = root.findViewById(R.id.shop_sort_3);
        shopSort4 = root.findViewById(R.id.shop_sort_4);
        toolbar = root.findViewById(R.id.toolbar);
    }
}

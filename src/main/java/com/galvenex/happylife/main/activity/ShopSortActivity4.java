/*
 * Opens the shared shop-sort screen for the other category, passing "4" as both setCategory codes.
 */
package com.galvenex.happylife.main.activity;

import android.os.Bundle;

import com.galvenex.happylife.R;

public class ShopSortActivity4 extends BaseShopSortActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCategory(getString(R.string.other), "4", "4");
    }
}

/*
 * Opens the shared shop-sort screen for the fresh_animal category, passing "1" as both setCategory
 * codes.
 */
package com.galvenex.happylife.main.activity;

import android.os.Bundle;

import com.galvenex.happylife.R;

public class ShopSortActivity1 extends BaseShopSortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCategory(getString(R.string.fresh_animal), "1", "1");
    }
}

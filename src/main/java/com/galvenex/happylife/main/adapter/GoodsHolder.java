/*
 * Inflates the item_goods card and fills it on each bind; the goods adapters in this package share
 * it. bind looks up the views by id each time and replaces the click listener, so a recycled card
 * always opens the goods it currently shows.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.utils.DisplayUtils;

/**
 * 商品格子 (item_goods): picture, title and price; a tap opens the goods' detail.
 */
class GoodsHolder extends RecyclerView.ViewHolder {

    GoodsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false));
    }

    void bind(String litpic, String title, String price, final String goodsId) {
        DisplayUtils.loadImage(itemView.getContext(), itemView.findViewById(R.id.iv_img), litpic);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) itemView.findViewById(R.id.tv_price)).setText("¥" + price);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goods_id is the extra key that ShopDetailActivity is opened with, the same key
                // AdvertAdapter sends.
                v.getContext().startActivity(new Intent(v.getContext(), ShopDetailActivity.class)
                        .putExtra("goods_id", goodsId));
            }
        });
    }
}

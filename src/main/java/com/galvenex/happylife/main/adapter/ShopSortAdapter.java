/*
 * Binds home-page goods to GoodsHolder cards, choosing for each item which price to show before
 * calling bind.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galvenex.happylife.bean.network.HomeFragmentBean;

import java.util.List;

/**
 * 精品商品: shows the special price where there is one.
 */
public class ShopSortAdapter extends RecyclerView.Adapter<GoodsHolder> {
    private List<HomeFragmentBean.Data3> datas;

    public ShopSortAdapter(Context context, List<HomeFragmentBean.Data3> datas) {
        this.datas = datas;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(parent);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        HomeFragmentBean.Data3 data = datas.get(position);
        // A null or empty specialprice falls back to price. Special price "" with price "30" shows
        // ¥30, and special price "25" shows ¥25.
        String price = TextUtils.isEmpty(data.specialprice) ? data.price : data.specialprice;
        holder.bind(data.litpic, data.title, price, data.gid);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

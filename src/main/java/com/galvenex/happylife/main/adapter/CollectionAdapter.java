/*
 * Shows the user's collected goods as GoodsHolder cards, passing each entry's picture, title,
 * price and gid to bind; a tap on a card opens the goods detail through the holder. The list is
 * held by reference, so its owner must notify after changing it.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvenex.happylife.bean.local.UserCollectionDataBean;

import java.util.List;

/**
 * 收藏的商品
 */
public class CollectionAdapter extends RecyclerView.Adapter<GoodsHolder> {
    private List<UserCollectionDataBean.UserCollectionData> datas;

    public CollectionAdapter(List<UserCollectionDataBean.UserCollectionData> datas, Context context) {
        this.datas = datas;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(parent);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        UserCollectionDataBean.UserCollectionData data = datas.get(position);
        holder.bind(data.getLitpic(), data.getTitle(), data.getPrice(), data.getGid());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * Holds one sort's goods in the caller's list and grows it page by page through addData. Rows are
 * GoodsHolder cards.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvenex.happylife.bean.local.ShopSortActivityBean;

import java.util.List;

/**
 * 分类商品: the goods of one sort, page after page.
 */
public class SortAdapter extends RecyclerView.Adapter<GoodsHolder> {
    private List<ShopSortActivityBean.Data> datas;

    public SortAdapter(Context context, List<ShopSortActivityBean.Data> datas) {
        this.datas = datas;
    }

    public void addData(List<ShopSortActivityBean.Data> more) {
        // Announces only the new range: with 20 rows and 10 more, rows 20 to 29 are inserted and
        // the existing cards are not rebound. The list passed to the constructor is the one that
        // grows.
        int start = datas.size();
        datas.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(parent);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        ShopSortActivityBean.Data data = datas.get(position);
        holder.bind(data.litpic, data.title, data.price, data.gid);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

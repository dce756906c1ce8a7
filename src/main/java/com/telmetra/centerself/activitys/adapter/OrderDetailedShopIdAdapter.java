/*
 * Groups order goods by shop: each row shows the shop title followed by its address in brackets,
 * and hosts a nested vertical list of that shop's goods. The nested list is backed by an
 * OrderDetailedAdapter, which is rebuilt each time the row is bound.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;

import java.util.List;

/**
 * 订单详情标题
 */

public class OrderDetailedShopIdAdapter extends RecyclerView.Adapter<OrderDetailedShopIdAdapter.DetailedViewHolder> {

    private List<UserOrderDataBean.ShopIdGoodsData> content;
    private Context context;
    /**
     * Replaced on every bind; it only refers to the nested adapter of the row bound last.
     */
    private OrderDetailedAdapter adapter;

    public OrderDetailedShopIdAdapter(List<UserOrderDataBean.ShopIdGoodsData> content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public DetailedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sure_order_sohpid, parent, false);
        DetailedViewHolder holder = new DetailedViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailedViewHolder holder, int position) {
        holder.tvShop.setText(content.get(position).getTitle() + "(" + content.get(position).getAddress() + ")");

        // A recycled holder gets a new layout manager and a new goods adapter on every bind, so
        // its nested list always shows the goods of the current shop.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(manager);

        adapter = new OrderDetailedAdapter(content.get(position).getShopgoods(), context);
        holder.recycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Unlike the goods adapter, there is no null check here; content must be non-null before
        // the list asks for its size.
        return content.size();
    }

    public class DetailedViewHolder extends RecyclerView.ViewHolder {
        private TextView tvShop;
        private RecyclerView recycler;

        public DetailedViewHolder(View itemView) {
            super(itemView);
            tvShop = (TextView) itemView.findViewById(R.id.tv_shop);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
        }
    }
}

/*
 * Two-level order confirmation list: each outer row names a shop with its address in brackets and
 * holds a nested RecyclerView listing that shop's goods. Binding an outer row gives its inner
 * RecyclerView a fresh vertical LinearLayoutManager and a new GoodsListAdapter over the shop's
 * getShopgoods list. GoodsListAdapter is an inner, non-static class, so it can reach the outer
 * context for Picasso. Both levels only read their lists.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.ShoppingCarSureOrderDataBean;

import java.util.List;

/**
 * 确认订单列表   一级外层
 */

public class SureOrderShopIdAdapter extends RecyclerView.Adapter<SureOrderShopIdAdapter.OrderViewHolder> {


    private List<ShoppingCarSureOrderDataBean.DataBean> list;
    private Context context;
    /**
     * Refers only to the most recently bound inner adapter; each bind replaces it, so it does not
     * track any particular shop.
     */
    private GoodsListAdapter adapter;

    public SureOrderShopIdAdapter(List<ShoppingCarSureOrderDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sure_order_sohpid, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // E.g. title "Shop A" and address "North St" give "Shop A(North St)".
        holder.tvShop.setText(list.get(position).getTitle() + "(" + list.get(position).getAddress() + ")");

        // The layout manager and adapter are rebuilt on every bind, so a recycled outer row drops
        // its previous shop's goods and shows the new ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(layoutManager);

        adapter = new GoodsListAdapter(list.get(position).getShopgoods());
        holder.recycler.setAdapter(adapter);  //内部列表
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvShop;
        private RecyclerView recycler;

        public OrderViewHolder(View view) {
            super(view);
            tvShop = (TextView) view.findViewById(R.id.tv_shop);
            recycler = (RecyclerView) view.findViewById(R.id.recycler);
        }
    }


    /**
     * 内部列表
     */
    public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsViewHolder> {
        /**
         * Goods of one shop, shown in the order given.
         */
        private List<ShoppingCarSureOrderDataBean.DataBean.ShopgoodsBean> lists;

        public GoodsListAdapter(List<ShoppingCarSureOrderDataBean.DataBean.ShopgoodsBean> lists) {
            this.lists = lists;
        }


        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detailed, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            holder.tvCommodityName.setText(lists.get(position).getTitle());
            // Quantity here comes from getCount, whereas the flat order list uses getNum.
            holder.tvNumber.setText("x" + lists.get(position).getCount());
            holder.tvPrice.setText("￥" + lists.get(position).getPrice());
            holder.tvSpecifications.setText(lists.get(position).getMeasurement() + lists.get(position).getUnit());
            // Loads through the enclosing adapter's context, which is why this class is not
            // static.
            Picasso.with(context).load(lists.get(position).getLitpic()).into(holder.ivPhoto);
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder {


            private TextView tvCommodityName;
            private ImageView ivPhoto;
            private TextView tvPrice;
            private TextView tvSpecifications;
            private TextView tvNumber;

            public GoodsViewHolder(View view) {
                super(view);
                tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
                ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
                tvNumber = (TextView) view.findViewById(R.id.tv_number);
            }
        }
    }


}

/*
 * Lists one order's goods grouped by shop: each shop row shows "title(address)" and holds a nested
 * RecyclerView whose inner adapter shows that shop's goods with name, quantity, price,
 * specification and image. A tap on any goods row goes to the one OnClickItem set on the outer
 * adapter. That callback takes no arguments, so it does not say which item was tapped.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;

import java.util.List;

public class UserOrderShopIdAdapter extends RecyclerView.Adapter<UserOrderShopIdAdapter.OrderViewHolder> {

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
     * Kept by reference from the constructor; each entry supplies one shop row and its goods.
     */
    private List<UserOrderDataBean.ShopIdGoodsData> content;
    private Context context;
    /**
     * Set again on each bind, so it only refers to the inner adapter of the last bound shop row.
     */
    private OrderAdapter adapter;

    public UserOrderShopIdAdapter(List<UserOrderDataBean.ShopIdGoodsData> content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sure_order_sohpid, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // The label is the shop title followed by its address in parentheses, for example "A(B)".
        holder.tvShop.setText(content.get(position).getTitle() + "(" + content.get(position).getAddress() + ")");

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(OrientationHelper.VERTICAL);
        holder.recycler.setLayoutManager(manager);
        // A new inner adapter per bind, so a recycled shop row never shows another shop's goods.
        adapter = new OrderAdapter(content.get(position).getShopgoods());
        holder.recycler.setAdapter(adapter);


    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        private List<UserOrderDataBean.OrderData> lists;
        /**
         * Holds the row view inflated most recently; each onCreateViewHolder call replaces it.
         */
        private View view;

        public OrderAdapter(List<UserOrderDataBean.OrderData> lists) {
            this.lists = lists;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_order_item, parent, false);
            OrderViewHolder holder = new OrderViewHolder(view);
            // The click listener is set once, when the row is created, not on every bind; it
            // passes no data, so it does not need the row's position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, taps on goods rows do nothing.
                    if (onClickItem != null ){
                        onClickItem.click();
                    }

                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // Returns before any lists.get call when the goods list is empty.
            if (lists.size() == 0)return;
            holder.tvCommodityName.setText(lists.get(position).getTitle());
            // Quantity as "x" plus the number, e.g. "x3".
            holder.tvNumber.setText("x" + lists.get(position).getNum());
            holder.tvPrice.setText("￥" + lists.get(position).getPrice());
            // Measurement and unit joined directly, e.g. 500 and "g" give "500g".
            holder.tvSpecifications.setText(lists.get(position).getMeasurement()+lists.get(position).getUnit());
            // Uses the outer adapter's context; the moren image shows until the download finishes.
            Picasso.with(UserOrderShopIdAdapter.this.context)
                    .load("https://img.shop.example" + lists.get(position).getLitpic())
                    .placeholder(R.mipmap.moren)
                    .into(holder.ivCommodityPhoto);
        }

        @Override
        public int getItemCount() {
            // A null goods list counts as zero rows, so RecyclerView never binds a row for it.
            return lists == null ? 0 : lists.size();
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {
            private TextView tvCommodityName;
            private ImageView ivCommodityPhoto;
            private TextView tvPrice;
            private TextView tvSpecifications;
            private TextView tvNumber;
            private TextView tvTalk;

            public OrderViewHolder(View view) {
                super(view);
                tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
                ivCommodityPhoto = (ImageView) view.findViewById(R.id.iv_commodity_photo);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
                tvNumber = (TextView) view.findViewById(R.id.tv_number);
                tvTalk = (TextView) view.findViewById(R.id.tv_talk);
            }
        }
    }

    /**
     * Callback with no arguments, fired when any goods row in any shop is tapped.
     */
    public interface OnClickItem{
        void click();
    }

    private OnClickItem onClickItem;

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }
}

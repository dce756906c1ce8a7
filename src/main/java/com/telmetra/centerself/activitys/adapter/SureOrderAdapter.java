/*
 * Read-only list for order confirmation: each ShoppingData row shows its title, "x" plus quantity,
 * price after a yuan sign, measurement joined to unit, and a Picasso-loaded photo in an
 * item_order_detailed layout. No clicks are wired and the list is only read, so changes to the
 * passed list appear only after the caller notifies the adapter.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.ShoppingCarDataBean;

import java.util.List;

/**
 * 确认订单
 */

public class SureOrderAdapter extends RecyclerView.Adapter<SureOrderAdapter.OrderViewHolder> {


    private List<ShoppingCarDataBean.ShoppingData> list;
    private Context context;

    public SureOrderAdapter(List<ShoppingCarDataBean.ShoppingData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detailed, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        holder.tvCommodityName.setText(list.get(position).getTitle());
        holder.tvNumber.setText("x" + list.get(position).getNum());
        holder.tvPrice.setText("￥" + list.get(position).getPrice());
        holder.tvSpecifications.setText(list.get(position).getMeasurement() + list.get(position).getUnit());
        // No placeholder is given here, unlike the cart row.
        Picasso.with(context).load(list.get(position).getLitpic()).into(holder.ivPhoto);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the five child views of one order line, found once per inflated row.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCommodityName;
        private ImageView ivPhoto;
        private TextView tvPrice;
        private TextView tvSpecifications;
        private TextView tvNumber;

        public OrderViewHolder(View view) {
            super(view);
            tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
        }
    }
}

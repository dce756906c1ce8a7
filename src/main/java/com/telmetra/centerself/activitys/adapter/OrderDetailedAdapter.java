/*
 * Lists the goods of one order, one row each, showing name, quantity as "x" plus the count, price
 * as "￥" plus the price, spec text and a picture. Each row's picture is loaded with Picasso from a
 * fixed base address joined with the item's litpic path, with a default image shown while it
 * loads.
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
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;

import java.util.List;

/**
 * 订单详情列表
 */

public class OrderDetailedAdapter extends RecyclerView.Adapter<OrderDetailedAdapter.OrderViewHolder> {

    private List<UserOrderDataBean.OrderData> list;
    private Context context;

    public OrderDetailedAdapter(List<UserOrderDataBean.OrderData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_detailed, parent, false);
        OrderViewHolder detailedViewHolder = new OrderViewHolder(inflate);
        return detailedViewHolder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.tvCommodityName.setText(list.get(position).getTitle()); //商品名
        holder.tvNumber.setText("x" + list.get(position).getNum());  //数量
        holder.tvPrice.setText("￥" + list.get(position).getPrice());  //价格
        // Measurement and unit are joined with no separator; a null value is shown as the text
        // "null".
        holder.tvSpecifications.setText(list.get(position).getMeasurement() +    //规格
                list.get(position).getUnit());

        // litpic is appended straight to the base address, so it must hold the path part including
        // any leading slash the server expects.
        Picasso.with(context).load("https://app.example" + list.get(position).getLitpic())
                .placeholder(R.mipmap.moren).into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never reached for it.
        return list == null ? 0 : list.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCommodityName;  //名称
        private ImageView ivPhoto;
        private TextView tvPrice;  //价格
        private TextView tvSpecifications;
        private TextView tvNumber;  //数量


        /**
         * Looks up all five views once per holder so that binding only sets their content.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvSpecifications = (TextView) itemView.findViewById(R.id.tv_specifications);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}

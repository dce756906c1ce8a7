/*
 * Shows a user's discount entries in a RecyclerView. onCreateViewHolder inflates one
 * item_user_discount row and wraps it in a DiscountViewHolder, which looks up its TextViews once;
 * onBindViewHolder then fills them from the list entry at the bound position. The row count is the
 * size of the list passed to the constructor, read on each getItemCount call.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.UserDiscountDataBean;

import java.util.List;

public class UserDiscountAdapter extends RecyclerView.Adapter<UserDiscountAdapter.DiscountViewHolder> {
    private List<UserDiscountDataBean.UserDiscountData> list;
    private Context context;

    public UserDiscountAdapter(List<UserDiscountDataBean.UserDiscountData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row use the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_discount, parent, false);
        return new DiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        // When the list is empty nothing is written, so the views keep whatever text they already
        // had.
        if (list.size() != 0) {
            holder.tvName.setText(list.get(position).getInfo().getName());
            holder.tvDiscount.setText(list.get(position).getInfo().getFree());
            // The minimum spend sits inside a fixed Chinese phrase; a minfree of 50 gives
            // "满50元使用".
            holder.tvMinFree.setText("满" + list.get(position).getMinfree() + "元使用");
            holder.tvTime.setText("有效期：" + list.get(position).getInfo().getOuttime());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvForm, tvTime, tvUse, tvDiscount, tvMinFree;

        /**
         * Each view is found once, when the row is inflated, so binding a recycled row needs no
         * further lookups.
         */
        public DiscountViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvForm = (TextView) view.findViewById(R.id.tv_form);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvUse = (TextView) view.findViewById(R.id.tv_use);
            tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
            tvMinFree = (TextView) view.findViewById(R.id.tv_min_free);
        }
    }
}

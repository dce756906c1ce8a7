/*
 * Shows a user's money records as RecyclerView rows. Each row inflates item_user_money, and
 * MoneyViewHolder finds its two TextViews once. onBindViewHolder writes the amount, and the
 * message with its time, from the entry at the bound position. The row count is the size of the
 * list passed to the constructor.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.UserMoneyDataBean;

import java.util.List;

public class UserMoneyAdapter extends RecyclerView.Adapter<UserMoneyAdapter.MoneyViewHolder> {
    private List<UserMoneyDataBean.UserMoneyData> list;
    private Context context;

    public UserMoneyAdapter(List<UserMoneyDataBean.UserMoneyData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_money, parent, false);
        return new MoneyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoneyViewHolder holder, int position) {
        if (list.size() != 0) {
            // A yuan sign and a space prefix the amount, so a num of 20 shows as "￥ 20".
            holder.tvMoney.setText("￥ " + list.get(position).getNum());
            // The newline puts the message on the first line and its time on the second, within
            // one TextView.
            holder.tvTime.setText(list.get(position).getMsg() + "\n" + list.get(position).getTime());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MoneyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMoney, tvTime;

        public MoneyViewHolder(View view) {
            super(view);
            tvMoney = (TextView) view.findViewById(R.id.tv_use_money);
            tvTime = (TextView) view.findViewById(R.id.tv_use_time);
        }
    }
}

/*
 * Shows top-up options, one row each, with the amount paid and the amount received both taken as
 * text straight from each bean.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.PayTelephoneFareDataBean;

import java.util.List;

public class PayTelephoneMoneyAdapter extends RecyclerView.Adapter<PayTelephoneMoneyAdapter.ViewHolder> {

    private List<PayTelephoneFareDataBean.PayTelephoneData> list;
    private Context context;

    public PayTelephoneMoneyAdapter(List<PayTelephoneFareDataBean.PayTelephoneData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge_center_pay_money, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position is only bound when the list holds items, so an empty list means nothing is
        // set.
        if (list.size() != 0) {
            holder.tvPayMoney.setText(list.get(position).getPayMoney());
            holder.tvGetMoney.setText(list.get(position).getMoney());
        }
    }

    @Override
    public int getItemCount() {
        // list must be non-null; its size decides how many rows exist.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPayMoney;
        private TextView tvGetMoney;

        /**
         * Finds both text views once per holder so that binding only sets their text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvGetMoney = (TextView) itemView.findViewById(R.id.tv_get_money);
            tvPayMoney = (TextView) itemView.findViewById(R.id.tv_pay_money);
        }
    }
}

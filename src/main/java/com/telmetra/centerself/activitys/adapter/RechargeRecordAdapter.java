/*
 * Shows recharge records grouped by month: each row shows the month and hosts a nested vertical
 * list of that month's records. The nested list is backed by PayMonthRecordAdapter, an inner class
 * that inflates item_item_pay_record rows and finds their operator icon, name, amount and time
 * views. The outer adapter is rebuilt per row on every bind, so recycled holders never keep a
 * previous month's records.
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

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.RechargeRecordDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {


    /**
     * The empty list here is overwritten by the constructor argument, so a null argument leaves
     * list null and getItemCount throws.
     */
    private List<RechargeRecordDataBean.RechargeRecordData> list = new ArrayList<>();
    private Context context;
    /**
     * Replaced on every bind; it only refers to the nested adapter of the month bound last.
     */
    private PayMonthRecordAdapter adapter;

    public RechargeRecordAdapter(List<RechargeRecordDataBean.RechargeRecordData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pay_month_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Nothing is bound while the list is empty, so the month text and the nested list are only
        // set when records exist.
        if (list.size() != 0) {
            holder.tvMonth.setText(list.get(position).getMonth());
            initAdapter(holder,position);
        }
    }

    /**
     * Creates a new vertical layout manager and a new PayMonthRecordAdapter over this month's
     * records, so each recycled row shows the records of the month it is bound to.
     */
    private void initAdapter(ViewHolder holder,int position) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rvMonthRecord.setLayoutManager(manager);

        adapter = new PayMonthRecordAdapter(list.get(position).getList(),context);
        holder.rvMonthRecord.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMonth;
        private RecyclerView rvMonthRecord;


        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            rvMonthRecord = (RecyclerView) itemView.findViewById(R.id.rv_month_record);
        }
    }

    /**
     * Being an inner class, every instance is tied to the RechargeRecordAdapter that created it.
     */
    public class PayMonthRecordAdapter extends RecyclerView.Adapter<PayMonthRecordAdapter.ViewHolder> {

        /**
         * These fields hide the outer list and context of the same names, so inside this class
         * list means one month's records, not the months.
         */
        private List<RechargeRecordDataBean.RechargeRecordData.PayMonthRecord> list;
        private Context context;

        public PayMonthRecordAdapter(List<RechargeRecordDataBean.RechargeRecordData.PayMonthRecord> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each record row is inflated from its own layout, separate from the month rows.
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_item_pay_record, parent, false);
            ViewHolder viewHolder = new ViewHolder(inflate);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Counts only the records of one month; the month's list must be non-null.
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvPayMoney;
            private ImageView ivPhoneCompany;
            private TextView tvName;
            private TextView tvTime;

            /**
             * Looks up the operator icon, name, amount and time views once per holder so that
             * binding can fill them.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ivPhoneCompany = (ImageView) itemView.findViewById(R.id.iv_phone_company);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvPayMoney = (TextView) itemView.findViewById(R.id.tv_pay_money);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
